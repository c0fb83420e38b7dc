// Stand-in for FancyModLoader's ModContainer (host engine, not served here): only what this mod calls.
package net.neoforged.fml;

import java.util.ArrayList;
import java.util.List;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

/** The loaded mod: its id and the configs it registered (loaded by the start). */
public class ModContainer {
    private final String modId;
    private final List<ModConfig> configs = new ArrayList<>();

    public ModContainer(String modId) {
        this.modId = modId;
    }

    public String getModId() {
        return modId;
    }

    public void registerConfig(ModConfig.Type type, ModConfigSpec spec) {
        configs.add(new ModConfig(type, spec, modId));
    }

    /** Stand-in internal: the configs registered, in order. */
    public List<ModConfig> getConfigs() {
        return configs;
    }
}
