/*
 * Static access point for loaded content. It owns a lazily created AssetManager for the splash
 * atlas, the game atlas and the UI skin. It also caches Sound objects per GameSound and compiled
 * shaders per name, and keeps the world camera used to place sounds and convert touch positions.
 * The load methods must finish before the getters and findRegion are used, and dispose releases
 * all of this so that a later load starts a new manager. Positional playback projects a world
 * point onto the screen, skips it when it is well off screen, and derives stereo panning and
 * volume from its horizontal position. World coordinates are three times the camera's draw
 * coordinates on the y axis.
 */
package eu.evteto.graze;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

import eu.evteto.utils.ExtendedSkin;
import eu.evteto.utils.ExtendedSkinLoader;

import java.util.HashMap;
import java.util.Map;

public class GameResources {
	/*
	 * This class manages all the resources (sound, shaders, camera & asset manager)
	 */
	
	//CONSTANTS
	public static final String ASSETS_DIRECTORY_ON_DESKTOP = "D:/Users/devuser/workspace/squared-android/assets/";
	public static final boolean DEBUG_MODE = true;
	/**
	 * Density at or above this value selects the "_30d" atlas regions; below it, the "_15d" ones
	 * are used.
	 */
	private static final float DENSITY_LIMIT = 1.75f;
	private static final String TAG = "GameResources";
	
	private static final String DEFAULT_ATLAS_NAME = "squared";
	
	private static final String DEFAULT_SKIN_ATLAS_PATH = "data/ui.txt";
	private static final String DEFAULT_SKIN_PATH = "data/uiskin_new.json";
	private static final String DEFAULT_FONT_NAME = "default-font";
	
	private static final String SPLASH_ATLAS_NAME = "splash";
	
	/**
	 * Created by whichever load method runs first, and set back to null by dispose.
	 */
	private static AssetManager assetManager;
	
	// SOUND CODE
	private static Map<GameSound, Sound> _sounds = new HashMap<GameSound, Sound>();

	//tmp vars:
	private static final Vector3 vec3 = new Vector3();
	
	/**
	 * Without blocking, each call advances loading by one step and returns true only once
	 * everything queued is loaded, so the caller polls until true. With blocking, it waits and
	 * returns true.
	 */
	public static boolean loadSplashAssets(boolean block) {
		
		if (assetManager == null) {
			assetManager = new AssetManager();
			assetManager.setLoader(ExtendedSkin.class, new ExtendedSkinLoader(new InternalFileHandleResolver()));
		}
		
		assetManager.load("data/" + SPLASH_ATLAS_NAME + ".txt", TextureAtlas.class);

		if (block) {
			assetManager.finishLoading();
			return true;
		}else{
			return assetManager.update();
		}
	}
	
	public static void unloadSplashAssets() {
		assetManager.unload("data/" + SPLASH_ATLAS_NAME + ".txt");
	}
	
	public static boolean loadGameAssets(boolean block) {
		
		if (assetManager == null) {
			assetManager = new AssetManager();
			assetManager.setLoader(ExtendedSkin.class, new ExtendedSkinLoader(new InternalFileHandleResolver()));
		}
		
		assetManager.load("data/" + DEFAULT_ATLAS_NAME + ".txt", TextureAtlas.class);
		// The skin's own atlas path is passed as a loader parameter, so the skin loads together
		// with the game atlas.
		assetManager.load(DEFAULT_SKIN_PATH, ExtendedSkin.class, new ExtendedSkinLoader.SkinParameter(DEFAULT_SKIN_ATLAS_PATH));

		if (block) {
			assetManager.finishLoading();
			return true;
		}else{
			return assetManager.update();
		}
		
	}
		
	/**
	 * The manager, sounds and shaders are released in turn. Nulling the manager lets the next load
	 * method create a new one.
	 */
	public static void dispose() {
		assetManager.dispose();
		for (Sound sound : _sounds.values()) {
			sound.dispose();
		}
		_sounds.clear();
		for (ShaderProgram shader : _shadersMap.values()) {
			shader.dispose();
		}
		_shadersMap.clear();
		assetManager = null;
	}
	
	public static BitmapFont getDefaultFont() {
		return assetManager.get(DEFAULT_FONT_NAME, BitmapFont.class);
	}

	public static Skin getSkin() {
		return assetManager.get(DEFAULT_SKIN_PATH, ExtendedSkin.class);
	}
	
	public static TextureAtlas getDefaultAtlas() {
		return assetManager.get("data/" + DEFAULT_ATLAS_NAME + ".txt", TextureAtlas.class);
	}
	
	/**
	 * A null or empty name means the default atlas. Any other name maps to "data/<name>.txt",
	 * which must already be loaded.
	 */
	public static TextureAtlas getAtlas(String atlasName){
		if (atlasName == null || atlasName.length() == 0) {
			return getDefaultAtlas();
		}else{	
			return assetManager.get("data/" + atlasName + ".txt", TextureAtlas.class);
		}
	}
	
	private static Map<String, ShaderProgram> _shadersMap = new HashMap<String, ShaderProgram>();
	/**
	 * Hot reloading happens on desktop only; elsewhere a shader is loaded once and kept until dispose.
	 */
	private static final boolean HOTLOAD_SHADERS = Gdx.app.getType() == Application.ApplicationType.Desktop;
	/**
	 * Maps each shader file path to the String.hashCode of its source as of the last load. It is
	 * filled only when hot reloading is on.
	 */
	private static Map<String, Integer> _sourceHashes = new HashMap<String, Integer>();
	
	/**
	 * The first request compiles the shader and caches it, even if compilation fails; in that case
	 * only the log is written. On desktop, each later call reads both source files again and
	 * recompiles when either text hash has changed.
	 */
	public static ShaderProgram getShader(String shaderName) {
		ShaderProgram shader = _shadersMap.get(shaderName);
		
		if (shader == null) { //Never loaded, so load it
			shader = loadShader(shaderName);
			_shadersMap.put(shaderName, shader);
			if (shader.isCompiled() == false) {
				Gdx.app.error(TAG, shader.getLog());
			}
		}
		else if (HOTLOAD_SHADERS) {
			//Check vertex and fragment file content hashes
			String vertexPath = "data/shader/"+ shaderName + ".vs";
			String fragmentPath = "data/shader/"+ shaderName + ".fs";
			
			FileHandle vertexFile = Gdx.files.internal(vertexPath);
			FileHandle fragmentFile = Gdx.files.internal(fragmentPath);
			// When the files have gone, the cached shader is kept and returned.
			if (vertexFile.exists() == false || fragmentFile.exists() == false) {
				System.out.println("Warning, hotloaded shader doesn't exist anymore!");
				shader = _shadersMap.get(shaderName);
			}else{
				int vertexHash = vertexFile.readString().hashCode();
				int fragmentHash = fragmentFile.readString().hashCode();
				
				if (vertexHash != _sourceHashes.get(vertexPath) || fragmentHash != _sourceHashes.get(fragmentPath)) {
					//Then this file has changed
					shader.dispose();
					shader = loadShader(shaderName);
					_shadersMap.put(shaderName, shader);
					if (shader.isCompiled() == false) {
						Gdx.app.error(TAG, shader.getLog());
					}
				}
			}
		}
		
		return shader;
	}
	
	/**
	 * Throws if either the .vs or .fs file is missing. When hot reloading, it records the source
	 * hashes before compiling, which gives later getShader calls their baseline.
	 */
	private static ShaderProgram loadShader(String shaderName) {
		String vertexPath = "data/shader/"+ shaderName + ".vs";
		String fragmentPath = "data/shader/"+ shaderName + ".fs";
		
		FileHandle vertexFile = Gdx.files.internal(vertexPath);
		FileHandle fragmentFile = Gdx.files.internal(fragmentPath);
		
		if (vertexFile.exists() == false) {
			Gdx.app.error(TAG, "Vertex shader not found with name '" + shaderName + "'");
			throw new RuntimeException("Error loading shader");
		}
		if (fragmentFile.exists() == false) {
			Gdx.app.error(TAG, "Fragment shader not found with name '" + shaderName + "'");
			throw new RuntimeException("Error loading shader");
		}
		
		if (HOTLOAD_SHADERS) {
			int vertexStamp = vertexFile.readString().hashCode();
			int fragmentStamp = fragmentFile.readString().hashCode();

			_sourceHashes.put(vertexPath, vertexStamp);
			_sourceHashes.put(fragmentPath, fragmentStamp);
		}
		
		return new ShaderProgram(vertexFile, fragmentFile);
	}
	
	public static ShaderProgram getLightShader() {
		return getShader("light");
	}
	
	// ------ SOUND ------ //
	
	public static void preloadSounds() {
		// Muted entries are skipped, so Land_Ground is never loaded here.
		GameSound[] values = GameSound.values();
		for (GameSound gameSound : values) {
			if (!gameSound.isMuted()) {
				getSound (gameSound);
			}
		}
	}
	
	/**
	 * Caches by enum entry rather than by file, so Land_Ground and Land_Platform would each hold
	 * their own Sound for land.wav.
	 */
	private static Sound getSound(GameSound gameSound) {
		Sound s = _sounds.get(gameSound);
		if (s == null) {
			s = Gdx.audio.newSound(Gdx.files.internal("data/sound/" + gameSound.getFilename()));
			_sounds.put(gameSound, s);
		}
		return s;
	}
	
	/**
	 * Depends on a camera already given to setWorldCamera, because culling and panning both
	 * project through it.
	 */
	public static void playSound(GameSound gameSound, float pitch, float worldPosX, float worldPosY, float volumeMultiplier) {
		
		//OutOfScreen
		if (isOutOfTheScreen(worldPosX, worldPosY)) return;

		float panning = getPanning(worldPosX, worldPosY);
		float volume = getVolume(panning) * volumeMultiplier;
		
		// Sounds that are on screen or near it get a volume of at least 0.2, so this test ends
		// playback only when volumeMultiplier is zero or negative.
		if (volume <= 0) return;
		
		playInternalSound(gameSound, pitch, panning, volume);
	}
	
	/**
	 * Plays a gamesound without volume variation
	 * @param pitch pitch
	 * @param panning panning
	 * @param volume normalized volume between 0 and 1 (0..1)
	 * @return the sound id
	 */
	private static long playInternalSound(GameSound gameSound, float pitch, float panning, float volume) {
		long id;
		if (gameSound.isMuted()) {
			id = -1; //id of invalid muted sound
		}
		else{
			Sound sound = getSound(gameSound);
			// The final volume is the entry's default volume times the given volume: for
			// ClickWeep, 0.1 × 0.8 = 0.08.
			id = sound.play(gameSound.getDefaultVolume() * volume, pitch, panning);
		}
		
		return id;
	}
	
	public static void playSound(GameSound gameSound, boolean randomPitch, float worldPosX, float worldPosY) {
		float pitch = 1f;

		// Without a camera, the sound plays centered and unculled at its default volume.
		if (worldCamera == null) {
			playSound(gameSound, randomPitch);
			return;
		}
		
		//OutOfScreen
		if (isOutOfTheScreen(worldPosX, worldPosY)) return;
		
		if (randomPitch) {
			// Random pitch falls between 1 and 1.3.
			pitch = 1 + MathUtils.random(0.3f);
		}

		float panning = getPanning(worldPosX, worldPosY);
		float volume = getVolume(panning);
		
		if (volume <= 0) return;
		
		playInternalSound(gameSound, pitch, panning, volume);
	}
	
	public static long playSound(GameSound gameSound, boolean randomPitch) {
		return GameResources.playSound(gameSound, randomPitch, 0);
	}
	
	public static long playSound(GameSound gameSound, float pitch, float volume) {
		return GameResources.playInternalSound(gameSound, pitch, 0, volume);
	}
	
	/**
	 * Ignores position and volume scaling and plays at the entry's default volume with the given
	 * panning. A muted entry returns -1.
	 */
	public static long playSound(GameSound gameSound, boolean randomPitch, float panning) {
		long id;
		
		if (gameSound.isMuted()) {
			id = -1; //id de sonido mudo
		}
		else{
			Sound sound = getSound(gameSound);
			
			float pitch = 1f;
			if (randomPitch) {
				pitch = 1 + MathUtils.random(0.3f);
			}
			
	        id = sound.play(gameSound.getDefaultVolume(), pitch, panning);
		}
        
        return id;
	}
	
	/**
	 * The -1 id that muted entries return is ignored here.
	 */
	public static void stopSound(GameSound gameSound, long id) {
		if (id != -1) {
			Sound sound = getSound(gameSound);
			sound.stop(id);
		}
	}
	
	public static void playSound(GameSound gameSound) {
		playSound(gameSound, true);
	}
	
	/**
	 * Full volume holds while |panning| is at most 1/3. At the edge, where panning is ±1, it drops
	 * to 0.5, and at panning 1.2 it reaches 0.2.
	 */
	private static float getVolume(float panning) {
        return Math.min(1, 0.5f + 1.5f * (1 - Math.abs(panning)));
	}
	
	/**
	 * Maps screen x to -1 at the left edge, 0 at the center and 1 at the right edge. On a 1080 px
	 * wide screen, x = 270 gives (0.25 − 0.5) × 2 = −0.5.
	 */
	private static float getPanning(float worldX, float worldY) {
		Vector2 out = tempVec2.set(worldX, worldY);
		worldToScreen(out);
        return ((out.x / Gdx.graphics.getWidth()) - 0.5f) * 2f;
	}
	
	/**
	 * Uses the same normalisation as panning, with margins of 1.2 horizontally and 1.3 vertically,
	 * so points slightly past the edges still play.
	 */
	private static final boolean isOutOfTheScreen(float worldX, float worldY) {
		Vector2 out = tempVec2.set(worldX, worldY);
		worldToScreen(out);
		float panning = (((out.x / Gdx.graphics.getWidth()) - 0.5f) * 2f);
		float verticalPanning = (((out.y / Gdx.graphics.getHeight()) - 0.5f) * 2f);
		
		return (panning > 1.2f || panning < -1.2f) || (verticalPanning > 1.3f || verticalPanning < -1.3f);
	}
	
	// CAMERA
	private static OrthographicCamera worldCamera;
	/**
	 * Scratch vector shared by getPanning and isOutOfTheScreen. Each of them overwrites it on
	 * every call.
	 */
	private static Vector2 tempVec2 = new Vector2();
	
	public static void setWorldCamera(OrthographicCamera worldCamera) {
		GameResources.worldCamera = worldCamera;
	}
	
	private static final Vector3 temp = new Vector3();
	/**
	 * Divides y by 3 to turn world units into draw units before projecting, which undoes the
	 * multiplication in screenToWorld. The vector passed in is overwritten with the screen
	 * position.
	 */
	private static void worldToScreen(Vector2 out) {
		out.y /= 3;
		temp.set(out.x, out.y, 0);
		worldCamera.project(temp);
		out.set(temp.x, temp.y);
	}
	
	public static void screenToDraw (float screenX, float screenY, Vector2 out) {
		// Unprojecting takes libGDX screen coordinates, with y growing downward, and fills the
		// shared vec3 scratch vector.
		worldCamera.unproject(vec3.set(screenX, screenY, 0));
		out.set(vec3.x, vec3.y);
	}
	
	public static void screenToWorld (float screenX, float screenY, Vector2 out) {
		screenToDraw(screenX, screenY, out);
		out.y *= 3;
	}
	
	public static void cameraCenterToDraw (Vector2 out) {
		screenToDraw(Gdx.graphics.getWidth()/2, Gdx.graphics.getHeight()/2, out);
	}
	
	public static void cameraCenterToWorld(Vector2 out) {
		cameraCenterToDraw(out);
		out.y *= 3;
	}
	
	/**
	 * On desktop, files always come from the fixed absolute assets directory. Elsewhere, internal
	 * storage is tried first, and local storage is used when the file is missing or onlyWrite is
	 * set. A missing file is logged only when it was meant to be read.
	 */
	public static FileHandle getGameFile(String dir, String filename, String extension, boolean onlyWrite) {
		FileHandle file;
		
		if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
			file = Gdx.files.absolute(ASSETS_DIRECTORY_ON_DESKTOP + dir + filename + extension);
		}
		else {
			//Trying to get it by internal/local files
			file = Gdx.files.internal(dir + filename + extension);
			
			if (file.exists() == false || onlyWrite) {
				//Then you search in local
				file = Gdx.files.local(dir + filename + extension);
			}
		}
		
		if (file.exists() == false && onlyWrite == false) {
			Gdx.app.error(TAG, "Cannot load file named '" + filename + extension + "'. File not found.");
		}
			
		return file;
	}
	
	public static Label.LabelStyle getLabelStyle(String styleName) {
		return GameResources.getSkin().get(styleName, Label.LabelStyle.class);
	}
	
	/**
	 * With density 2.0, "coin" is first looked up as "coin_30d". If that is absent, the bare name
	 * is tried and logged, and if neither exists the method throws.
	 */
	public static TextureAtlas.AtlasRegion findRegion(String regionName, int index) {
		String densitySuffix;
		if (Assets.getDensity() >= DENSITY_LIMIT){
			densitySuffix = "_30d";
		}else{
			densitySuffix = "_15d";
		}
		
		TextureAtlas.AtlasRegion ar = GameResources.getDefaultAtlas().findRegion(regionName + densitySuffix, index);

		//If this asset is loaded without density independency, then load it automatically.
		if (ar == null) {
			ar = GameResources.getDefaultAtlas().findRegion(regionName, index);
			Gdx.app.log(TAG, "Asset loaded without density independency:" + regionName);
		} 
		
		if (ar == null) {
			throw new RuntimeException("Asset not found:" + regionName + " with index " + index);
		}
		
		return ar;
	}
	
	public static TextureAtlas.AtlasRegion findRegion(String regionName) {
		// Uses the default atlas name, which getAtlas turns into the same "data/squared.txt" path
		// that getDefaultAtlas uses.
		return GameResources.findRegion(DEFAULT_ATLAS_NAME, regionName);
	}

	public static TextureAtlas.AtlasRegion findRegion(String atlasName, String regionName) {
		String densitySuffix;
		if (Assets.getDensity() >= DENSITY_LIMIT){
			densitySuffix = "_30d";
		}else{
			densitySuffix = "_15d";
		}
		
		TextureAtlas.AtlasRegion ar = GameResources.getAtlas(atlasName).findRegion(regionName + densitySuffix);
		
		//If this asset is loaded without density independency, then load it automatically.
		if (ar == null) {
			ar = GameResources.getAtlas(atlasName).findRegion(regionName);
			Gdx.app.log(TAG, "Asset loaded without density independency:" + regionName);
		} 
		
		if (ar == null) {
			throw new RuntimeException("Asset not found:" + regionName);
		}
		
		return ar;
	}

}
