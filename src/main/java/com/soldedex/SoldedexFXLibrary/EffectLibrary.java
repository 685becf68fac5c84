/*
 * Loads the effect catalogue once per process and serves it. On the first instance call,
 * fx/config.json in the app's assets is parsed into ordered maps of audio and video effects keyed
 * by id, and the current effect is set to the "none.vfx" tree. Callers then look effects up, copy
 * an effect's preview and production asset folders or its audio overlay into the app's external
 * files directory, and read or replace the shared knobs, thumbnail and initialized flag, which the
 * library only stores. Only creation is synchronized; lookups and setters are not.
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
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EffectLibrary {
	
	private static final String FX_BASE_PATH = "fx";
	/**
	 * Set once by instance() under the class lock and never cleared, so the catalogue is parsed
	 * once per process.
	 */
	private static EffectLibrary INSTANCE = null;

	/**
	 * Keyed by effect id, with LinkedHashMap keeping config.json order for getVideoFx(). A
	 * repeated id replaces the earlier effect without moving its position.
	 */
	private LinkedHashMap<String, Effect> vfxList = new LinkedHashMap<String, Effect>();
	private LinkedHashMap<String, Effect> afxList = new LinkedHashMap<String, Effect>();
	/**
	 * Holds the effect tree JSON string of the selected video effect, not its id.
	 */
	private String currentEffect = null;
	private Knobs knobs = null;
	private Bitmap thumbnail = null;
	private boolean libraryInitialized = false;
	
	/**
	 * knobs is always null here, so every new library gets a fresh Knobs that setKnobs may later
	 * replace.
	 */
	private EffectLibrary() {
		if (knobs == null) {
			knobs = new Knobs();
		}
	}
	
	private void addAfx(Effect afx) {
		afxList.put(afx.getId(), afx);
	}
	
	private void addVfx(Effect vfx) {
		vfxList.put(vfx.getId(), vfx);
	}
	
	/**
	 * Copies one asset to a file, skipping the copy when the file already exists unless
	 * forceUpdate is set. Returns false on any I/O failure, and then deletes the partial file.
	 */
	private boolean copyAssetToFile(Context context, String assetPath, File to, boolean forceUpdate) {
        boolean success = true;
        
        // Existence alone decides skipping, which is why a failed copy deletes its partial file
        // below; otherwise later calls without forceUpdate would keep the truncated file.
        if (!to.exists() || forceUpdate) {
	        Log.i("assets", "extracting asset: " + assetPath + " -> " + to.getAbsolutePath());
	        OutputStream newFileOS = null;
	        try {
	            newFileOS = new FileOutputStream(to);
	            InputStream fInputStream = context.getAssets().open(assetPath);
	            byte buffer[] = new byte[4096];
	    		int n;
	    		// read returns -1 at end of stream and never 0 for a non-empty buffer, so the loop
	    		// ends only when the asset is fully copied.
	    		while ( (n = fInputStream.read(buffer)) > 0) {
	    			newFileOS.write(buffer, 0, n);
	    		}
	    		fInputStream.close();
	    		newFileOS.close();
	        } catch (FileNotFoundException e) {
	                e.printStackTrace();
	                success = false;
	        } catch (IOException e) {
	                e.printStackTrace();
	                success = false;
	        }
	        if (!success) {
	        	if (newFileOS != null) {
	        		try {
	        			newFileOS.close();
	        		} catch (IOException e) {
	        			e.printStackTrace();
	        		}
	        	}
	        	to.delete();
	        }
        }
        
        return success;
    }
	
	private boolean extractAssetFolder(Context context, String assetDir, File targetDir, boolean forceUpdate) throws IOException {
		// Mirrors the asset path under targetDir, e.g. fx/x.vfx/preview becomes
		// <targetDir>/fx/x.vfx/preview.
		File targetFolder = new File(targetDir, assetDir);
		if (targetFolder.exists() || targetFolder.mkdirs()) {
			 // Only the direct entries of assetDir are copied, each as a file. The first copy that
			 // fails stops the loop and returns false, leaving earlier copies in place.
			 for (String asset : context.getAssets().list(assetDir)) {
				 File targetFile = new File(targetFolder, asset);
				 if (!copyAssetToFile(context, assetDir + "/" + asset, targetFile, forceUpdate)) {	 
					 return false;
				  }	
			  }
		 }
		 
		 return true;
	}
	
	public static EffectLibrary instance (Context context) {
		synchronized (EffectLibrary.class) {
            // Creation, loading and the initial selection all happen inside the lock, so a second
            // caller waits and then sees a fully loaded library.
            if (null == INSTANCE) {
        		INSTANCE = new EffectLibrary();
        		INSTANCE.loadAll(context);
        		INSTANCE.setCurrentEffect("none.vfx", context);
            }
            return INSTANCE;
        }
	}
	
	private void loadAll(Context context) {
		AssetManager assetManager = context.getAssets();
		try {
			// This JSONObject is all of config.json
			JSONObject config = loadJsonAsset(assetManager, FX_BASE_PATH + "/config.json");
			// This is the array of AFXs
			JSONArray afxArray = config.optJSONArray("afx");
			for (int i = 0; i < afxArray.length(); i++) {
				// This is a single effect
				JSONObject afx = afxArray.getJSONObject(i);
				String id = afx.getString("id");
				// Each effect gets its asset folder path fx/<id>, its own JSON entry and whether
				// its pack lacks bundled production assets.
				addAfx(new Effect(FX_BASE_PATH + "/" + id, afx, packNeedsDownload(assetManager, id)));
			}
			// This is the array of VFXs
			JSONArray vfxArray = config.optJSONArray("vfx");
			for (int i = 0; i < vfxArray.length(); i++) {
				// This is a single effect
				JSONObject vfx = vfxArray.getJSONObject(i);
				String id = vfx.getString("id");
				addVfx(new Effect(FX_BASE_PATH + "/" + id, vfx, packNeedsDownload(assetManager, id)));
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
    private JSONObject loadJsonAsset(AssetManager assets, String file) {
    	JSONObject jsonObj = new JSONObject();
    	try {
    		BufferedReader reader = new BufferedReader(new InputStreamReader(assets.open(file)));
    		String line;
    	    StringBuilder builder = new StringBuilder();
    	    while ((line = reader.readLine()) != null) {
    	        // Line breaks are put back so the text parses as read; a read or parse failure
    	        // leaves the empty object created above.
    	        builder.append(line + "\n");
    	    }
    	    jsonObj = new JSONObject(builder.toString());
    	} catch (IOException e) {
			e.printStackTrace();
    	} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObj;
	}
	
	/**
	 * Returns false for the ids none.afx and none.vfx without listing anything, and for any pack
	 * whose asset folder holds a "production" entry, matched ignoring case. Every other pack
	 * counts as needing a download.
	 */
	private boolean packNeedsDownload(AssetManager assets, String id) throws IOException {
		if (id.equalsIgnoreCase("none.afx") || id.equalsIgnoreCase("none.vfx")) {
			return false;
		}
		String[] assetList = assets.list(FX_BASE_PATH + "/" + id);
		for (String assetPath : assetList) {
			if (assetPath.equalsIgnoreCase("production")) {
				return false;
			}
		}
		return true;
	}
	
	private String readAssetAsString(Context context, String assetPath) {
		StringBuilder buf = new StringBuilder();
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(
				context.getAssets().open(assetPath)));
			String str;
			while ((str=in.readLine()) != null) {
				// Unlike loadJsonAsset, line breaks are dropped, so lines are joined directly; a
				// read failure returns an empty string rather than partial text.
				buf.append(str);
			}
	    } catch (IOException e) {
	    	e.printStackTrace();
	    	return "";
	    }
		
		return buf.toString();
	}
	

	public boolean extractAllVideoEffects(Context context) {
		for (Effect effect : vfxList.values()) {
			// forceUpdate is false, so files that already exist are not copied again and repeated
			// calls only fill in missing ones.
			File directory = context.getExternalFilesDir(null);
			try {
				// Preview is copied before production, and the whole run stops at the first effect
				// that fails, returning false.
				if (!extractAssetFolder(context, FX_BASE_PATH + "/" + effect.getId() + "/preview", directory, false)) {
					return false;
				}
				if (!extractAssetFolder(context, FX_BASE_PATH + "/" + effect.getId() + "/production", directory, false)) {
					return false;
				}
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}

	public String extractAudioOverlay(Context context, String vfxID) {
		String audioPath = null;
		File directory = context.getExternalFilesDir(null);
		File destFolder = new File(directory, FX_BASE_PATH + "/" + vfxID + "/production");
		// Returns null when the folder cannot be created or the copy fails; an existing overlay
		// file is reused without copying.
		if (destFolder.exists() || (destFolder.mkdirs())) {
			File destFile = new File(destFolder, "overlay.m4a");
			if (copyAssetToFile(context, FX_BASE_PATH + "/" + vfxID + "/production/overlay.m4a", destFile, false)) {
				audioPath = destFile.getAbsolutePath();
			}
		}
		return audioPath;
	}
	
	public Effect getAudioFx(String id) {
		return afxList.get(id);
	}
	
	public Collection<Effect> getAudioFx() {
		return afxList.values();
	}
	
	public String getCurrentEffect() {
		return currentEffect;
	}
	
	public Knobs getKnobs() {
		return knobs;
	}
	
	public String getLibrary(Context context) {
		return readAssetAsString(context, FX_BASE_PATH + "/library.fxl");
	}
	
	public Bitmap getThumbnail() {
		return thumbnail;
	}
	
	public Effect getVideoFx(String id) {
		return vfxList.get(id);
	}
	
	public Collection<Effect> getVideoFx() {
		return vfxList.values();
	}
	
	public boolean isLibraryInitialized() {
		return libraryInitialized;
	}
	
	public void setCurrentEffect(String effectId, Context context) {
		// Thumbnail mode is chosen when that knob value is positive. The stored result is computed
		// now, so a later knob change needs another call to be reflected.
		currentEffect = getVideoFx(effectId).getEffectTreeJSONString(context, knobs.getKnobIsForThumbnail() > 0);
	}
	
	public void setKnobs(Knobs knobs) {
		this.knobs = knobs;
	}
	
	public void setLibraryInitialized(boolean init) {
		libraryInitialized = init;
	}
	
	public void setThumbnail(Bitmap thumbnail) {
		this.thumbnail = thumbnail;
	}
}
