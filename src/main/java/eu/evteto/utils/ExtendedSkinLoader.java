/*
 * Asset loader that lets an AssetManager build an ExtendedSkin from a skin JSON file and a
 * separately named atlas. The manager first loads the atlas that the parameter names, then calls
 * loadSync. loadSync builds the skin over that atlas and reads the JSON into it.
 */
package eu.evteto.utils;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;

/**
 * Loads an ExtendedSkin: the atlas named by the parameter is loaded first as a dependency, then
 * the skin JSON is read over it.
 */
public class ExtendedSkinLoader extends AsynchronousAssetLoader<ExtendedSkin, ExtendedSkinLoader.SkinParameter> {

	public ExtendedSkinLoader(FileHandleResolver resolver) {
		super(resolver);
	}

	@Override
	public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, SkinParameter parameter) {
		Array<AssetDescriptor> dependencies = new Array<AssetDescriptor>();
		// The parameter is required here, since its atlas path is what names the one dependency.
		dependencies.add(new AssetDescriptor<TextureAtlas>(parameter.atlasPath, TextureAtlas.class));
		return dependencies;
	}

	@Override
	public void loadAsync(AssetManager manager, String fileName, FileHandle file, SkinParameter parameter) {
	}

	@Override
	public ExtendedSkin loadSync(AssetManager manager, String fileName, FileHandle file, SkinParameter parameter) {
		// The atlas is fetched from the manager, which loaded it through getDependencies before
		// this call.
		ExtendedSkin skin = new ExtendedSkin(manager.get(parameter.atlasPath, TextureAtlas.class));
		skin.load(file);
		return skin;
	}

	public static class SkinParameter extends AssetLoaderParameters<ExtendedSkin> {
		public final String atlasPath;

		public SkinParameter(String atlasPath) {
			this.atlasPath = atlasPath;
		}
	}
}
