/*
 * A process-wide registry of audio and video effects, built from the asset file fx/config.json
 * into two maps keyed by effect id. It also holds the current effect's tree JSON, the knobs, a
 * thumbnail and a library-initialized flag. The first call to instance(context) builds the
 * registry, loads the config and selects "none.vfx". Later calls return the same object. The
 * extract methods copy bundled asset folders into the same relative fx/ layout under the app's
 * external files directory. A file that is already on disk is never overwritten.
 */
package com.soldedex.SoldedexFXLibrary;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SoldedexFXManager {
	/**
	 * Root for both the asset paths and the extracted copies, so asset fx/<id>/production maps to
	 * <externalFiles>/fx/<id>/production.
	 */
	private static final String FX_BASE_PATH="fx";
	
	/**
	 * Created and loaded only inside the class-level lock in instance().
	 */
	private static SoldedexFXManager INSTANCE = null;
	
	/**
	 * LinkedHashMap keeps config.json order for getVideoFx()/getAudioFx(). A duplicate id replaces
	 * the earlier value but keeps its original position.
	 */
	private LinkedHashMap<String, SoldedexFXEffect> vfxList = new LinkedHashMap<String, SoldedexFXEffect>();
	private LinkedHashMap<String, SoldedexFXEffect> afxList = new LinkedHashMap<String, SoldedexFXEffect>();
	
	/**
	 * Holds the effect tree JSON string returned by the effect, not the effect id.
	 */
	private String currentEffect = null;
	private SoldedexFXKnobs knobs = null;
	private Bitmap thumbnail=null;
	
	private boolean libraryInitialized = false;
	
	/**
	 * knobs must exist before instance() calls setCurrentEffect, which reads the thumbnail knob.
	 */
	private SoldedexFXManager() {
		if ( knobs == null ){
			knobs = new SoldedexFXKnobs();
		}
	}
	
	/**
	 * The context is used only on the first call. A video effect whose getId() is "none.vfx" must
	 * have been loaded for the initial selection to find it.
	 */
	public static SoldedexFXManager instance(Context context) {
		synchronized (SoldedexFXManager.class) {
			if ( INSTANCE == null ){
				INSTANCE = new SoldedexFXManager();
				INSTANCE.loadAll(context);
				INSTANCE.setCurrentEffect("none.vfx", context);
			}
		}
		
		return INSTANCE;
	}
	
	/**
	 * Loads audio effects, then video effects. Any IOException or JSONException stops loading and
	 * leaves both maps holding only what was added so far.
	 */
	private void loadAll(Context context){
		AssetManager am = context.getAssets();
		
		try {
			JSONObject json = loadJsonAsset(am, FX_BASE_PATH+"/config.json");
			
			JSONArray jsonArray = json.optJSONArray("afx");
			for ( int i=0; i<jsonArray.length(); i++ ){
				JSONObject jsonEffect = jsonArray.getJSONObject(i);
				String id = jsonEffect.getString("id");
				// am.list can throw IOException here, which ends the whole load.
				boolean forceDownload = packNeedsDownload(am, id);
				addAfx( new SoldedexFXEffect(FX_BASE_PATH+"/"+id, jsonEffect, forceDownload) );
			}
			
			jsonArray = json.optJSONArray("vfx");
			for ( int i=0; i<jsonArray.length(); i++ ){
				JSONObject jsonEffect = jsonArray.getJSONObject(i);
				String id = jsonEffect.getString("id");
				boolean forceDownload = packNeedsDownload(am, id);
				addVfx( new SoldedexFXEffect(FX_BASE_PATH+"/"+id, jsonEffect, forceDownload) );
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Reads the whole asset line by line, rejoining the lines with "\n". On any read or parse
	 * error it returns an empty JSONObject instead of null.
	 */
	private JSONObject loadJsonAsset(AssetManager am, String filename) {
		try {
			InputStream is = am.open(filename);
			BufferedReader reader = new BufferedReader(new InputStreamReader(is));
			StringBuilder out = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
			    out.append(line + "\n");
			}
			return new JSONObject(out.toString());
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return new JSONObject();
	}
	
	/**
	 * The two "none" placeholder packs are never downloaded. Any other pack counts as needing
	 * download unless its asset folder lists an entry named "production", compared
	 * case-insensitively.
	 */
	private boolean packNeedsDownload(AssetManager am, String id) throws IOException {
		if ( id.equalsIgnoreCase("none.afx") || id.equalsIgnoreCase("none.vfx") ){
			return false;
		}
		
		// a pack without a bundled "production" folder has to be downloaded
		boolean dir = true;
		String[] assets = am.list(FX_BASE_PATH + "/" + id);
		for ( String path : assets ){
			if ( path.equalsIgnoreCase("production") ){
				dir = false;
				break;
			}
		}
		return dir;
	}
	
	private void addVfx(SoldedexFXEffect fx) {
		vfxList.put(fx.getId(), fx);
	}
	
	private void addAfx(SoldedexFXEffect fx) {
		afxList.put(fx.getId(), fx);
	}
	
	public String getCurrentEffect() {
		return currentEffect;
	}

	/**
	 * The id must be a loaded video effect. The thumbnail variant of the tree is requested when
	 * the knob value is greater than 0.
	 */
	public void setCurrentEffect(String currentEffectId, Context context) {
		SoldedexFXEffect fx = getVideoFx(currentEffectId);
		currentEffect = fx.getEffectTreeJSONString(context, knobs.getKnobIsForThumbnail() > 0);
	}
	
	public SoldedexFXKnobs getKnobs(){
		return knobs;
	}
	
	public void setKnobs(SoldedexFXKnobs newKnobs){
		knobs = newKnobs;
	}
	
	public void setThumbnail(Bitmap thumb){
		thumbnail = thumb;
	}
	
	public Bitmap getThumbnail(){
		return thumbnail;
	}
	
	/**
	 * values() returns live views backed by the maps, in insertion order.
	 */
	public Collection<SoldedexFXEffect> getVideoFx() {
		return vfxList.values();
	}

	public Collection<SoldedexFXEffect> getAudioFx() {
		return afxList.values();
	}
	
	public SoldedexFXEffect getAudioFx(String name){
		return afxList.get(name);
	}
	
	public SoldedexFXEffect getVideoFx(String name){
		return vfxList.get(name);
	}
	
	/**
	 * Returns the absolute path of <externalFiles>/fx/<id>/production/overlay.m4a. Returns null if
	 * the directory can't be made or the copy fails. An existing file is reused without copying.
	 */
	public String extractAudioOverlay(Context context, String id) {
		String audioOverlay = null;
		
		// .../files/
		File parentDir = context.getExternalFilesDir(null);
		// .../files/fx/<id>/production/
		File videoEffectDirectory = new File(parentDir, FX_BASE_PATH+"/"+id+"/production");
		
		if ( videoEffectDirectory.exists() || videoEffectDirectory.mkdirs() ){
			// .../files/fx/<id>/production/overlay.m4a
			File audioOverlayDirectory = new File(videoEffectDirectory, "overlay.m4a");
			
			String assetPath = FX_BASE_PATH+"/"+id+"/production/overlay.m4a";
			
			if ( copyAssetToFile(context, assetPath, audioOverlayDirectory, false) ){
				audioOverlay = audioOverlayDirectory.getAbsolutePath();
			}
		}
		
		return audioOverlay;
	}
	
	/**
	 * Copies the preview and production folders of every video effect. It stops at the first
	 * failed folder or IOException and returns false.
	 */
	public boolean extractAllVideoEffects(Context context) {
		boolean allExtracted = true;
		
		Collection<SoldedexFXEffect> allEffects = vfxList.values();
		Iterator<SoldedexFXEffect> iter = allEffects.iterator();
		while ( iter.hasNext() ) {
			SoldedexFXEffect fx = iter.next();
			// .../files/
			File parentDir = context.getExternalFilesDir(null);
			
			try {
				if ( !extractAssetFolder(context, FX_BASE_PATH+"/"+fx.getId()+"/preview", parentDir,  false) ||
					 !extractAssetFolder(context, FX_BASE_PATH+"/"+fx.getId()+"/production", parentDir, false) ){
					allExtracted = false;
					break;
				}
			} catch (IOException e) {
				e.printStackTrace();
				allExtracted = false;
				break;
			}
		}
		
		return allExtracted;
	}
	
	/**
	 * Copies only the entries listed directly under assetPath into the mirrored directory. Entries
	 * already present on disk are kept.
	 */
	private boolean extractAssetFolder(Context context, String assetPath, File parentDir, boolean overwrite) throws IOException {
		boolean extractSuccess = true;
		
		// .../files/fx/<id>/
		File videoEffectDirectory = new File(parentDir, assetPath);
		
		if ( videoEffectDirectory.exists() || videoEffectDirectory.mkdirs() ){
			AssetManager assetManager = context.getAssets();
			String[] files = assetManager.list(assetPath);
			
			for ( String file : files) {
				File outFile = new File(videoEffectDirectory, file);
				if ( !copyAssetToFile(context, assetPath +"/"+file, outFile, overwrite) ){
					extractSuccess = false;
					break;
				}
			}
		}
		
		return extractSuccess;
	}
	
	/**
	 * Returns true without copying when outFile exists and overwrite is false. On failure the
	 * partial file is closed and deleted, so a later call retries the copy.
	 */
	private boolean copyAssetToFile(Context context, String assetPath, File outFile, boolean overwrite) {
		boolean copySuccess = true;
		if ( !outFile.exists() || overwrite ){
			// extract the asset file
			// .../files/fx/<id>/file1.png

			Log.i("assets", "extracting asset: " +assetPath+ " -> " + outFile.getAbsolutePath());

			OutputStream out = null;
			try {
				out = new FileOutputStream(outFile);
				
				AssetManager assets = context.getAssets();
				InputStream in = assets.open(assetPath);

	            byte[] buf = new byte[4096];
	            int len;
	            while ((len = in.read(buf)) > 0) {
	                out.write(buf, 0, len);
	            }
	            in.close();
	            out.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				copySuccess = false;
			} catch (IOException e) {
				e.printStackTrace();
				copySuccess = false;
			}
			if ( !copySuccess ){
				if ( out != null ){
					try {
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				outFile.delete();
			}
		}
		return copySuccess;
	}
	
	/**
	 * Line breaks in library.fxl are dropped, because readAssetAsString concatenates the lines. An
	 * empty string means the read failed.
	 */
	public String getLibrary(Context context) {
		return readAssetAsString(context, FX_BASE_PATH+"/library.fxl");
	}
	
	private String readAssetAsString(Context context, String assetPath) {
		StringBuilder buf = new StringBuilder();
		try {
			InputStream json = context.getAssets().open(assetPath);
			BufferedReader in = new BufferedReader(new InputStreamReader(json));
			String str;

			while ((str = in.readLine()) != null) {
				buf.append(str);
			}
			return buf.toString();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return "";
	}
	
	public boolean isLibraryInitialized() {
		return libraryInitialized;
	}

	/**
	 * Only stored here; nothing in this class sets or checks the flag.
	 */
	public void setLibraryInitialized(boolean libraryInitialized) {
		this.libraryInitialized = libraryInitialized;
	}
}
