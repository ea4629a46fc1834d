package talnolor

import android.content.Context

/**
 * The password change of [ChangePasswordFragment], run on a background thread: the job of
 * haf.DispatchRunnable kind 19. It sends the new password to the
 * cloud server and posts the status to [viewModel].
 */
class ChangePasswordRunnable(private val viewModel: ChangePasswordViewModel, private val context: Context) : Runnable {
    override fun run() {
        try {
            if (!CloudManager.initialized) CloudManager.init(context)
            // When a token or its repeat is missing, this returns without posting a result code.
            if (viewModel.token.value == null || viewModel.tokenRepeat.value == null) {
                return
            } else if (viewModel.token.value != viewModel.tokenRepeat.value) {
                // A token mismatch posts 311.
                viewModel.resultCode.postValue(311)
            } else {
                // Input is disabled during registration and enabled again afterwards, even when
                // registration fails.
                viewModel.inputEnabled.postValue(false)
                val userToken = viewModel.token.value
                // If the change throws CloudException, the posted status stays 100.
                var status = 100
                try {
                    val cloudEndPoint: String? = CloudManager.getUserToken()
                    val registerResponse: ChangePasswordResponse = CloudManager.client.changePassword(cloudEndPoint, userToken)
                    val receivedToken = registerResponse.userToken
                    status = registerResponse.statusCode
                    if (receivedToken != null) {
                        // Only a non-null returned token is stored; the session's name and picture, kept under the
                        // token, go with it.
                        CloudManager.store.putString("cloud.userToken", receivedToken)
                        CloudManager.store.putString("cloud.username.$receivedToken", CloudManager.store.getString("cloud.username.$cloudEndPoint"))
                        CloudManager.storePicture(receivedToken, CloudManager.store.getBytes("cloud.picture.$cloudEndPoint"))
                    }
                } catch (e: CloudException) {
                    e.printStackTrace()
                }
                viewModel.resultCode.postValue(status)
                viewModel.inputEnabled.postValue(true)
            }
        } catch (e: CloudException) {
            e.printStackTrace()
        }
    }
}
