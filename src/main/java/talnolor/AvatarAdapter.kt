package talnolor

/** The avatars of an [AvatarSelectionScreen]; [selectedPosition] is the one chosen, -1 for none. */
class AvatarAdapter {
    var selectedPosition = -1
}
