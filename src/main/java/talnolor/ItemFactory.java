/*
 * Declares a factory that builds an Item from an Encoding and a TypeCodec.
 */
package talnolor;

public interface ItemFactory {
	Item create(Encoding encoding, TypeCodec codec);
}
