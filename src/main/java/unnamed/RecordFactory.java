/*
 * Builds a DrawingManager from a ScriptValue through its single method create.
 */
package unnamed;

/** @noinspection InterfaceMayBeAnnotatedFunctional*/
public interface RecordFactory {
    DrawingManager create(ScriptValue value);
}
