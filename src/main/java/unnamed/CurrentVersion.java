/*
 * Holds one fixed version, 1.8.20, packed into a single int with major, minor and patch in
 * separate bytes. The constructor checks that each part lies in 0..255 before packing. Ordering,
 * equality and hashing all use that packed code, and CURRENT is the shared instance.
 */
package unnamed;

public final class CurrentVersion implements Comparable {
   public static final CurrentVersion CURRENT = new CurrentVersion();
   public final int code;

   public CurrentVersion() {
      boolean inRange;
      if((new VersionRange(0, 255, 1)).contains(1) && (new VersionRange(0, 255, 1)).contains(8) && (new VersionRange(0, 255, 1)).contains(20)) {
         inRange = true;
      } else {
         inRange = false;
      }

      if(inRange) {
         // 1<<16 is 65536 and 8<<8 is 2048, so code = 65536 + 2048 + 20 = 67604. Major outweighs
         // minor, and minor outweighs patch, when codes are compared.
         this.code = 1 << 16 | 8 << 8 | 20;
      } else {
         throw new IllegalArgumentException("Version components are out of range: 1.8.20".toString());
      }
   }

   public final int compareTo(Object other) {
      CurrentVersion version = (CurrentVersion)other;
      j40.checkParameter(version, "other");
      // The only constructor caps each code at three bytes, so this subtraction cannot overflow.
      return this.code - version.code;
   }

   public final boolean equals(Object other) {
      if(this == other) {
         return true;
      } else {
         CurrentVersion version;
         if(other instanceof CurrentVersion) {
            version = (CurrentVersion)other;
         } else {
            version = null;
         }

         if(version == null) {
            return false;
         } else {
            return this.code == version.code;
         }
      }
   }

   public final int hashCode() {
      return this.code;
   }

   public final String toString() {
      return "1.8.20";
   }
}
