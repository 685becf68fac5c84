/*
 * Wraps one effect's JSON metadata together with the asset folder that holds its files. Simple
 * getters read keys from the JSON and fall back to defaults when a key is missing.
 * getEffectTreeJSONString loads the preview shader tree from assets and rewrites each file knob to
 * an absolute path under the app's external files folder, so those files must have been extracted
 * there first. isVideoEffectExtracted checks that extraction, and getThumbnail and getAudioAssetFd
 * open files straight from the asset folder.
 */
package com.soldedex.SoldedexFXLibrary;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is a wrapper around the returned JSON object representing an effect.
 */
public class SoldedexFXEffect {
	/**
	 * Asset folder prefix; preview and production files are looked up beneath it.
	 */
	private String path;
	private boolean isDownloaded;
	private JSONObject properties;
	
	/**
	 * Instance fields set once in the constructor to 0 and 1. getType returns the raw effect_type
	 * number, which is 0 when the key is absent.
	 */
	public final int FXTYPE_VIDEO;
	public final int FXTYPE_AUDIO;
	
	/**
	 * Constructs an instance of SoldedexFXEffect with the resource name and JSONObject passed in.
	 * resource represents the name of the resource to which this instance wraps.
	 * @param resource The name of the resource to which this instance wraps
	 * @param jsonObject The JSONObject instance representing the effect which will be stored into this instance's variable
	 * @param needsDownload Whether the effect still has to be downloaded
	 * @see JSONObject
	 */
	public SoldedexFXEffect(String resource, JSONObject jsonObject, boolean needsDownload){
		this.FXTYPE_VIDEO = 0;
		this.FXTYPE_AUDIO = 1;
		this.properties = jsonObject;
		this.path = resource;
		this.isDownloaded = !needsDownload;
	}
	
	public boolean isDownloaded(){
		return this.isDownloaded;
	}
	
	public String getEffectTreeJSONString(Context context, boolean isForThumbnail) {		
		BufferedReader reader = null;
		StringBuilder builder = new StringBuilder();    

		try {
			// Obtain an input reader for the shader file which is located in assets. 
			reader = new BufferedReader(new InputStreamReader(context.getAssets().open(this.path + "/preview/shader.fx3")));

			// Read each line and obtain the effect definition. 
			String line = null;
			// Lines are joined with no separator. Any read failure returns an empty string.
			while ((line = reader.readLine()) != null){
				builder.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}

		try {
			File externalFilesDir = context.getExternalFilesDir(null);
			// Extracted files are expected under <external files>/fx/<id>/preview and /production.
			File effectDirectory = new File(externalFilesDir, "fx/" + this.getId());
			File effectPreviewDirectory = new File(effectDirectory, "preview");
			File effectProductionDirectory = new File(effectDirectory, "production");
			JSONObject jsonObject = new JSONObject(builder.toString());
			// Only a tree with a __nodes array is rewritten; any other tree is returned as the raw
			// text.
			JSONArray array = jsonObject.optJSONArray("__nodes");
			if (array != null) {
				for (int ii = 0; ii < array.length(); ii++) {
					JSONObject jsonObj = array.getJSONObject(ii);
					JSONArray knobs = jsonObj.optJSONArray("knobs");
					if (knobs != null) {
						for (int jj = 0; jj < knobs.length(); jj++) {
							JSONObject knobsJSONObj = knobs.getJSONObject(jj);
							String value = knobsJSONObj.optString("knobName");
							if (value.equals("knobFileName")) {
								String filename = knobsJSONObj.optString("knobValue");
								// For a thumbnail, knobValue "clip.mp4" becomes "clip.png" and
								// then the absolute path of preview/clip.png. For a movie it stays
								// "clip.mp4" and resolves to production/clip.mp4 when that file
								// exists.
								if (isMovieFileAsset(filename) && isForThumbnail) {
									filename = getThumbnailFilenameForMovieFilename(filename);
								}
								// Point to extracted assets for fileName
								filename = getExtractedPathForAsset(filename, effectPreviewDirectory,
										effectProductionDirectory, isForThumbnail);
								// The put edits the knob object inside jsonObject, so the later
								// toString carries the new paths.
								knobsJSONObj.put("knobValue", filename);
							}
						}
					}
				}

				String jsonString = jsonObject.toString();
				if (isForThumbnail) {
					// A thumbnail render swaps the movie-reader and sprite-map node types for
					// image and outlet types. The patterns hold no regex metacharacters, so
					// replaceAll acts as a literal replace.
					jsonString = jsonString.replaceAll("\"FXIShaderMovieReader\"", "\"FXIShaderImage\"");
					jsonString = jsonString.replaceAll("\"FXIShaderSpriteMapRandom\"", "\"FXIShaderOutlet\"");
					jsonString = jsonString.replaceAll("\"FXIShaderSpriteMapLinear\"", "\"FXIShaderOutlet\"");
				}
				return jsonString;
			}
			
			// no __nodes; return json string as-is
			return builder.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Reached only when the text is not valid JSON or when a node or knob entry is not an
		// object.
		return "";
	}

	private String getExtractedPathForAsset(String filename, File effectPreviewDirectory,
			File effectProductionDirectory, boolean isForThumbnail) {
		File previewFile = new File(effectPreviewDirectory, filename);
		// A thumbnail always uses the preview copy, even when a production file exists.
		if (isForThumbnail) {
			return previewFile.getAbsolutePath();
		}
		// Return the production file if it exists; otherwise, return the preview file
		File productionFile = new File(effectProductionDirectory, filename);
		return (productionFile.exists())? productionFile.getAbsolutePath() : previewFile.getAbsolutePath();
	}


	/**
	 * Drops the last four characters, a dot and a three-letter extension, so "intro.m4v" becomes
	 * "intro.png". It is called only after isMovieFileAsset matched, so the suffix is always one
	 * of those two.
	 */
	private String getThumbnailFilenameForMovieFilename(String filename) {
		// File extension is always 3 characters
		return filename.substring(0, filename.length() - 4) + ".png";
	}


	private boolean isMovieFileAsset(String filename) {
		return filename.endsWith(".m4v") || filename.endsWith(".mp4");
	}


	public Bitmap getThumbnail(Context context) {
		Bitmap thumbnail = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPurgeable = true;
		try {
			// Returns null when thumb.png is missing, because the IOException is only printed.
			thumbnail = BitmapFactory.decodeStream(
					context.getAssets().open(this.path + "/preview/thumb.png"),
					null, options);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return thumbnail;
	}

	@Override
	public String toString(){
		return getTitle();
	}

	/**
	 * These getters return an empty string, 0, false or null when the key is absent, as optString,
	 * optInt, optBoolean and optJSONObject do.
	 */
	public String getThumbnailUrl(){
		return this.properties.optString("thumbnail_url");
	}
	
	public int getType() {
		return this.properties.optInt("effect_type");
	}
	
	public boolean isPremium(){
		return this.properties.optBoolean("is_premium");
	}
	
	public int getRevision(){
		return this.properties.optInt("revision");
	}
	
	public int getSizeInBytes(){
		return this.properties.optInt("size");
	}
	
	public String getId(){
		return this.properties.optString("id");
	}
	
	public String getTitle(){
		return this.properties.optString("title");
	}
	
	public String getAuthor(){
		return this.properties.optString("author");
	}
	
	public double getDefaultValue(){
		// Falls back to 0.5, not 0, when defaultValue is absent.
		return this.properties.optDouble("defaultValue", 0.5d);
	}
	
	public JSONObject getDefinition(){
		return this.properties.optJSONObject("effect_definition");
	}
	
	public String getDownloadUrl(){
		return this.properties.optString("download_url");
	}
	
	public String getPreviewDownloadUrl(){
		return this.properties.optString("preview_download_url");
	}
	
	public AssetFileDescriptor getAudioAssetFd(Context context) throws IOException {
		// Unlike the other asset readers here, a failure reaches the caller as an IOException.
		return context.getAssets().openFd(this.path+"/production/overlay.m4a");
	}

	public boolean isVideoEffectExtracted(Context context) {
		try {
			// Every file listed in the two asset folders must exist under <external
			// files>/fx/vfx/<id>. An empty listing passes, and any IOException makes the result
			// false.
			String[] list = context.getAssets().list(this.path + "/preview");
			
			// Verify all extracted preview files exist
			File externalFilesDir = context.getExternalFilesDir(null);
			for (String filename : list) {
				File destinationFile = new File(externalFilesDir, "fx/vfx/"+this.getId()+"/preview/"+filename);
				if (!destinationFile.exists()) return false;
			}
			
			list = context.getAssets().list(this.path + "/production");
			
			// Verify each production asset has an extracted file
			for (String filename : list) {
				File destinationFile = new File(externalFilesDir, "fx/vfx/"+this.getId()+"/production/"+filename);
				if (!destinationFile.exists()) return false;
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return false;
	}

}
