package talnolor

/** Updates a list it shows; TaskRunnable2 kind 0 takes one. */
interface ListUpdater
