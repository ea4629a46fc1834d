package talnolor

import de.talnolor.spf.R

/**
 * The labelled values of the personal data form ([target] a PersonalDataForm): kind 4 the telephone
 * number, 5 the mKaart, 6 the date of birth.
 */
open class DispatchFunction(@JvmField val kind: Int, @JvmField val target: Any) : (String?) -> String? {
    override fun invoke(value: String?): String? = (target as PersonalDataForm).formatLabeledValue(
        when (kind) {
            4 -> R.string.haf_mmi_label_phone
            5 -> R.string.haf_mmi_label_mkaart
            else -> R.string.haf_mmi_label_date_of_birth
        }, value
    )
}

class DispatchMapper(kind: Int, target: Any) : DispatchFunction(kind, target)

class DispatchTransformer(kind: Int, target: Any) : DispatchFunction(kind, target)
