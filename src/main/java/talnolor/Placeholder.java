package talnolor;

public interface Placeholder {
    // marker interface
}
