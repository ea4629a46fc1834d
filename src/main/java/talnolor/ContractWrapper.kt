package talnolor

import android.content.Intent
import androidx.activity.ComponentActivity

class ContractWrapper(
            val delegate: ContractHolder<Any, Any>
) :
            ResultContract<EmptyInput, Any>() {

    /**
     * The EmptyInput argument is ignored. The intent is built from delegate.input instead.
     */
    override fun createIntent(activity: ComponentActivity, input: EmptyInput): Intent {
        return delegate.contract.createIntent(activity, delegate.input)
    }


    override fun parseResult(resultCode: Int, intent: Intent?): Any? = delegate.contract.parseResult(resultCode, intent)

}
