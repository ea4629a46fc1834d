/*
 * Parses a string of the form name:variant into a home module. It returns null when the name
 * matches no configured module, when the variant part is missing, or when the name has no module
 * type.
 */
package talnolor

class HomeModuleParser(private val moduleRegistry: HomeModuleRegistry) : (String) -> HomeModulesOverview.HomeModule? {
    override fun invoke(serializedModule: String): HomeModulesOverview.HomeModule? {
        var moduleDetails: List<String>? = serializedModule.split(":")

        val details = moduleDetails
        if (moduleRegistry.configuredHomeModules.none { entry -> moduleNameOf(entry.type.id) == details!!.first() }) {
            moduleDetails = null
        }

        var homeModule: HomeModulesOverview.HomeModule? = null
        if (moduleDetails != null) {
            val moduleName = moduleDetails[0]
            val variantName = moduleDetails.getOrNull(1) ?: return null
            homeModule = moduleName.toModuleType()?.let {
                // valueOf throws if the variant name is not a known variant.
                HomeModulesOverview.HomeModule(it, HomeModulesOverview.HomeModuleType.Variant.valueOf(variantName))
            }
        }
        return homeModule
    }
}
