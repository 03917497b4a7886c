/*
 * Wraps an archive directory node as a tree of ZipNode objects. The constructor builds its path
 * from the parent's names plus its own and recursively wraps every child node. Child directories
 * become nested ZipDirectory objects sharing the same ZipState, and other nodes become
 * ZipEntryNode objects, kept both in order and by name. addEntry reads a stream into a new entry
 * and registers it in the archive node, in this directory's two collections and in the shared
 * state. Iteration returns children in the order they were added.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

public final class ZipDirectory extends ZipNode implements Iterable<ZipNode> {
    /**
     * Shared with every nested directory; addEntry dereferences it, so adding an entry needs a
     * non-null state.
     */
    public final ZipState state;
    public final PathComponents components;
    /**
     * Keyed by node name; when two children share a name the later one replaces the earlier here,
     * while children keeps both.
     */
    public final HashMap<String, ZipNode> childrenByName;
    public final ArrayList<ZipNode> children;

    public ZipDirectory(ZipArchive archiveNode, ZipDirectory parent, ZipState state) {
        super(archiveNode, parent);
        this.state = state;
        int i = 0;
        // The root has no names; a child copies its parent's names and appends its own, so a
        // directory two levels down has two.
        if (parent == null) {
            PathComponents thisComponents = new PathComponents();
            thisComponents.count = 0;
            thisComponents.names = new String[0];
            this.components = thisComponents;
        } else {
            Logger logger = PathComponents.logger;
            PathComponents parentComponents = parent.components;
            String[] names = {archiveNode.getName()};
            PathComponents thisComponents = new PathComponents();
            thisComponents.count = 0;
            String[] parentNames = parentComponents.names;
            thisComponents.names = new String[parentNames.length + 1];
            for (int i2 = 0; i2 < parentNames.length; i2++) {
                thisComponents.names[i2] = parentNames[i2];
            }
            String str2 = names[0];
            if (str2 == null) {
                throw new IllegalArgumentException("components cannot contain null");
            }
            // An empty name is still accepted and stored; only null is rejected.
            if (str2.length() == 0) {
                Logger componentLogger = PathComponents.logger;
                parentComponents.toString();
                componentLogger.getClass();
            }
            thisComponents.names[parentNames.length] = names[0];
            this.components = thisComponents;
        }
        this.childrenByName = new HashMap<>();
        this.children = new ArrayList<>();
        ArrayList nodes = archiveNode.nodes;
        int nodeCount = nodes.size();
        while (i < nodeCount) {
            Node child = (Node) nodes.get(i);
            i++;
            ZipNode childNode;
            if (child.isDirectory()) {
                ZipArchive childArchive = (ZipArchive) child;
                ZipState zipState = this.state;
                if (zipState != null) {
                    childNode = new ZipDirectory(childArchive, this, zipState);
                } else {
                    childNode = new ZipDirectory(childArchive, this, null);
                }
            } else {
                childNode = new ZipEntryNode((RecordBuilder) child, this);
            }
            this.children.add(childNode);
            this.childrenByName.put(((Node) childNode.node).getName(), childNode);
        }
    }

    public final ZipEntryNode addEntry(String name, InputStream in) throws IOException {
        EntryBuilder entryBuilder = new EntryBuilder();
        ArrayList blocks = new ArrayList();
        entryBuilder.size = 0;
        StorageFormat format;
        int mark;
        // read the stream in 512-byte blocks until a short block is met
        do {
            format = StorageConfig.DEFAULT;
            ByteArrayWriter block = new ByteArrayWriter(format);
            byte[] data = new byte[512];
            block.data = data;
            // Blocks are prefilled with byte -1, so the unread tail of a short block holds that
            // value instead of zeros.
            Arrays.fill(data, (byte) -1);
            int defaultValue = Constants.DEFAULT;
            int length = data.length;
            mark = 0;
            // read may return fewer bytes than asked, so it repeats until the block is full or the
            // stream ends. An end on an empty block marks -1, which is reset to 0 below so no
            // empty block is kept. For 1000 bytes this gives a full block and a 488-byte one; for
            // exactly 1024 bytes the third block is empty and dropped.
            do {
                int read = in.read(data, mark, length - mark);
                if (read < 0) {
                    if (mark == 0) {
                        mark = -1;
                    }
                    break;
                }
                mark += read;
            } while (mark != length);
            if (mark == -1) {
                mark = 0;
            }
            if (mark > 0) {
                blocks.add(block);
                entryBuilder.size += mark;
            }
        } while (mark == 512);
        ByteArrayWriter[] array = (ByteArrayWriter[]) blocks.toArray(new ByteArrayWriter[blocks.size()]);
        entryBuilder.data = new ProgressHelper(array);
        int size2 = entryBuilder.size;
        RecordBuilder record = new RecordBuilder();
        record.entry = null;
        record.setName(name);
        record.setSize(size2);
        // Type and colour are written both to their fields and to the raw record bytes at each
        // field's offset, keeping the two in step.
        ByteField typeField = record.typeField;
        typeField.value = 1;
        int typeOffset = typeField.offset;
        byte[] rawData = record.rawData;
        rawData[typeOffset] = 1;
        ByteField colorField = record.colorField;
        colorField.value = 2;
        rawData[colorField.offset] = 2;
        // Record and entry point at each other.
        entryBuilder.record = record;
        record.entry = entryBuilder;
        if (entryBuilder.size < 4096) {
            // small entries are stored as 64-byte chunks
            int bytes = entryBuilder.size;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int k = 0; k < array.length; k++) {
                array[k].writeTo(out);
            }
            byte[] data2 = out.toByteArray();
            bytes += 63;
            // Rounds up to whole chunks: 100 bytes give (100 + 63) / 64 = 2 chunks. The joined
            // blocks are a multiple of 512 bytes long and thus of 64, so the copy never runs past
            // them; an empty stream gives no chunks.
            int count = bytes / 64;
            DataChunk[] chunks = new DataChunk[count];
            for (int k = 0; k < count; k++) {
                DataChunk chunk = new DataChunk(format, 1);
                System.arraycopy(data2, k * 64, (byte[]) chunk.data, 0, 64);
                chunks[k] = chunk;
            }
            entryBuilder.code = new ByteCodeBlock(chunks);
            ByteArrayWriter[] emptyBlocks = new ByteArrayWriter[0];
            // The blocks are then dropped, so a small entry's bytes live only in the chunks, while
            // a larger one keeps its blocks and gets no chunks.
            entryBuilder.data = new ProgressHelper(emptyBlocks);
        } else {
            DataChunk[] emptyChunks = EntryBuilder.EMPTY_CHUNKS;
            entryBuilder.code = new ByteCodeBlock(emptyChunks);
        }
        RecordBuilder thisNode = entryBuilder.record;
        ZipEntryNode result = new ZipEntryNode(thisNode, this);
        ZipArchive archive = (ZipArchive) this.node;
        String str = thisNode.getName();
        HashSet childNames = archive.childNames;
        // The name check runs only after the stream is read, but nothing has been registered yet,
        // so a duplicate leaves the archive, the state and the children unchanged.
        if (childNames.contains(str)) {
            throw new IOException(StringUtils.concat("Duplicate name \"", str, "\""));
        }
        childNames.add(str);
        archive.nodes.add(thisNode);
        ZipState zipState = this.state;
        zipState.entries.add(entryBuilder);
        zipState.owner.properties.add(thisNode);
        this.children.add(result);
        this.childrenByName.put(thisNode.name, result);
        return result;
    }

    @Override
    public final Iterator<ZipNode> iterator() {
        return this.children.iterator();
    }
}
