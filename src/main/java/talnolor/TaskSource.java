package talnolor;

/**
 * Pairs a test on an owner with the tasks supplied for that owner.
 */
public abstract class TaskSource<F> {
    public abstract boolean accepts(SlotOwner owner);

    public abstract Continuation[] getTasks(SlotOwner owner);
}
