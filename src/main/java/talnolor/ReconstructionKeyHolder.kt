package talnolor

import java.io.Serializable

/** Hands a connection's reconstruction key to a web page's JavaScript; travels in the screen's arguments. */
abstract class ReconstructionKeyHolder : Serializable {
    abstract fun getReconstructionKey(): String?
}
