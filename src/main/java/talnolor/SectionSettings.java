package talnolor;

/** The settings a list of connections ({@link ConnectionSection}) was requested and shown with. */
public interface SectionSettings {
}
