package talnolor

/**
 * Lets the user pick an avatar; the choice goes back as RESULT_SELECTED_POSITION under the
 * REQUEST_KEY argument.
 */
class AvatarSelectionScreen : BaseFragment()
