package talnolor

import kotlinx.serialization.json.Json as ke1
import kotlinx.serialization.json.JsonConfiguration as qe1
import kotlinx.serialization.json.internal.PolymorphismValidator as cl2
import kotlinx.serialization.modules.SerializersModule as f74

class ModuleAwareConfig(
    configuration: qe1,
    module: f74
) : ke1(configuration, module) {

    init {
        // The module is registered only when it differs from x53.a. This runs after the superclass
        // constructor.
        if (module != x53.a) {
            val enabled = configuration.i
            val identifier = configuration.j
            module.P(cl2(identifier, enabled))
        }
    }
}
