/*
 * Holds an empty class, marked to load only in the client environment.
 */
package com.midadex.ashen_legion.mixin.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public class ExampleClientMixin {

}
