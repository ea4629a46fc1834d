package talnolor;

/** Something that carries messages, read by index from 0 to getMessageCount() - 1. */
public interface MessageHolder {
    int getMessageCount();

    HimMessage getMessage(int i);
}
