package talnolor;

/** The message holder under the name the list loaders use. */
public interface LoadParams extends MessageHolder {
}
