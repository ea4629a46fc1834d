package talnolor

import kotlinx.serialization.json.Json as ke1
import kotlinx.serialization.json.JsonConfiguration as qe1
import kotlinx.serialization.json.internal.PolymorphismValidator as cl2
import kotlinx.serialization.modules.EmptySerializersModule
import kotlinx.serialization.modules.SerializersModule as f74

class ModuleAwareConfig(
    configuration: qe1,
    module: f74
) : ke1(configuration, module) {

    init {
        // The module is registered only when it differs from EmptySerializersModule(). This runs after the superclass
        // constructor.
        if (module != EmptySerializersModule()) {
            val enabled = configuration.useArrayPolymorphism
            val identifier = configuration.classDiscriminator
            module.dumpTo(cl2(identifier, enabled))
        }
    }
}
