/*
 * Mod entry point whose constructor loads the addon configuration when the mod loader creates it.
 */
package com.example.beyondstorage;

import com.example.beyondstorage.config.BeyondStorageConfig;

import net.neoforged.fml.common.Mod;

@Mod(BeyondStorageAddon.MODID)
public class BeyondStorageAddon {
    public static final String MODID = "beyondstorage";

    public BeyondStorageAddon() {
        BeyondStorageConfig.load();
    }
}
