/*
 * Mutable holder pairing two fragments, each with a SlotState and a boolean flag.
 */
package unnamed;

final public class DualSlot {

    public BaseFragment firstFragment;
    public SlotState firstState;
    public boolean firstFlag;
    public BaseFragment secondFragment;
    public SlotState secondState;
    public boolean secondFlag;
}
