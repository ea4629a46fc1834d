/*
 * Wraps a stored launcher's contract as one that takes no input. `createIntent` ignores its Unit
 * argument and passes the launcher's saved input instead, and `parseResult` hands result code and
 * intent straight to the same contract.
 */
package talnolor

import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultCallerLauncher as ContractHolder
import androidx.activity.result.contract.ActivityResultContract as ResultContract
import kotlin.Unit as EmptyInput

class ContractWrapper(
            val delegate: ContractHolder<Any, Any>
) :
            ResultContract<EmptyInput, Any>() {

    override fun createIntent(activity: ComponentActivity, input: EmptyInput): Intent {
        return delegate.callerContract.createIntent(activity, delegate.input)
    }


    override fun parseResult(resultCode: Int, intent: Intent?): Any? = delegate.callerContract.parseResult(resultCode, intent)

}
