package com.soldedex.SoldedexFXLibrary;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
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
 * Wrapper Class for accessing metadata regarding effects.
 */
public final class Effect {
    /**
     * Instance constants compared against getType().
     */
    public final int FXTYPE_VIDEO = 0;
    public final int FXTYPE_AUDIO = 1;

    private boolean isDownloaded;

    /** JSONObject with the properties, including
     * effect_type: Whether this effect is audio or video
     * is_premium: whether this effect is premium
     * id: the ID of this effect
     * author: the name of the author.
     * title: its title.
     * revision: The current version of this effect, returned as an int.
     * size: its size, in bytes
     */
    private JSONObject properties;
    private String path;

    public Effect(String path, JSONObject properties, boolean isBuiltInEffect) {
        this.properties = properties;
        this.path = path;
        // Built-in effects count as not downloaded; every other effect counts as downloaded.
        isDownloaded = !isBuiltInEffect;
    }

    public AssetFileDescriptor getAudioAssetFd(Context context) throws IOException {
        return context.getAssets().openFd(path + "/production/overlay.m4a");
    }

    public String getAuthor() {
        return properties.optString("author");
    }

    public double getDefaultValue() {
        return properties.optDouble("defaultValue", 0.5);
    }

    public JSONObject getDefinition() {
        return properties.optJSONObject("effect_definition");
    }

    public String getDownloadUrl() {
        return properties.optString("download_url");
    }
 
    /**
     * Matches only lowercase .m4v and .mp4 extensions.
     */
    private boolean isMovieFileAsset(String filename) {
        return (filename.endsWith(".m4v") ||
                filename.endsWith(".mp4"));
    }

    /**
     * Thumbnails always use the preview directory. Otherwise the production copy is used when it
     * exists on disk, and the preview path is used as a fallback.
     */
    private String getExtractedPathForAsset(String filename, File previewFx3Dir,
                                            File productionFx3Dir, boolean isForThumbnail) {
        // default to preview folder always for thumbnails
        String path;
        File file = new File(previewFx3Dir, filename);
        if (isForThumbnail) {
            path = file.getAbsolutePath();
        } else {
            file = new File(productionFx3Dir, filename);
            if (file.exists()) {
                path = file.getAbsolutePath();
            } else {
                // If it doesn't exist in production that's fine: just use the preview file
                path = new File(previewFx3Dir, filename).getAbsolutePath();
            }
        }
        return path;
    }

    /**
     * Assumes a four-character extension including the dot, e.g. "clip.mp4" becomes "clip.png"; a
     * name shorter than 4 characters throws.
     */
    private String getThumbnailFilenameForMovieFilename(String movieFilename) {
        // movie filenames are stored in shader definitions as xxx.mp4 or xxx.m4v
        // to use the movie file thumbnail, need to convert to a png file
        return movieFilename.substring(0, movieFilename.length()-4) + ".png";
    }

    /**
     * Reads preview/shader.fx3 and rewrites each knobFileName value to an absolute path under the
     * external fx/<id> directory. For thumbnails it also swaps movie and sprite-map shaders for
     * static ones. Returns "" if the asset cannot be read or the JSON is invalid.
     */
    public String getEffectTreeJSONString(Context context, boolean isForThumbnail) {
        String json = "";
        AssetManager assetMgr = context.getAssets();

        // read JSON file
        StringBuilder builder = new StringBuilder();
        try {
            BufferedReader reader;
            String strLine;
            // The reader is never closed. Lines are joined without separators, so the JSON must
            // not rely on line breaks.
            reader = new BufferedReader(new InputStreamReader(assetMgr.open(path + "/preview/shader.fx3")));
            while ((strLine = reader.readLine()) != null) {
                builder.append(strLine);
            }
        } catch (IOException e1) {
            e1.printStackTrace();
            return json;
        }

        try {
            // create path to search for files specified in FX3 preview and production directories
            String effectId = getId();
            // Can return null when external storage is unavailable; File then resolves "fx/..."
            // against the relative path.
            File externalFilesDir = context.getExternalFilesDir(null);
            File fx3Dir = new File(externalFilesDir, "fx/" + effectId);
            File previewFx3Dir = new File(fx3Dir, "preview");
            File productionFx3Dir = new File(fx3Dir, "production");

            JSONObject jsonObj = new JSONObject(builder.toString());

            // get the array of node objects
            final String nodes = "__nodes";
            JSONArray nodeArray = jsonObj.optJSONArray(nodes);
            if (nodeArray != null) {  // file may not contain nodes node, in which case just leave string as is.
                // iterate each node and give its knobs a chance to find and swizzle filename with extraction directory
                for (int nodeIdx = 0; nodeIdx < nodeArray.length(); ++nodeIdx) {
                    JSONObject nodeObj = nodeArray.getJSONObject(nodeIdx);
                    JSONArray knobArray = nodeObj.optJSONArray("knobs");
                    if (knobArray != null) {
                        // get the array for each node's knobs
                        for (int knobIdx = 0; knobIdx < knobArray.length(); ++knobIdx) {
                            JSONObject knob = knobArray.getJSONObject(knobIdx);
                            String knobName = knob.optString("knobName");

                            if (knobName.equals("knobFileName")) {
                                String filename = knob.optString("knobValue");
                                // For thumbnails, a movie reference is replaced by its same-named
                                // .png before the path is resolved.
                                if (isMovieFileAsset(filename) && isForThumbnail) {
                                    filename = getThumbnailFilenameForMovieFilename(filename);
                                }
                                filename = getExtractedPathForAsset(filename,
                                    previewFx3Dir, productionFx3Dir, isForThumbnail);
                                knob.put("knobValue", filename);
                            }
                        }
                    }
                }
                json = jsonObj.toString();
                if (isForThumbnail) {
                    // for thumbnails, replace movie and sprite-map shaders with static ones
                    json = json.replaceAll("\"FXIShaderMovieReader\"", "\"FXIShaderImage\"");
                    json = json.replaceAll("\"FXIShaderSpriteMapRandom\"", "\"FXIShaderOutlet\"");
                    json = json.replaceAll("\"FXIShaderSpriteMapLinear\"", "\"FXIShaderOutlet\"");
                }
            } else {
                json = builder.toString();
            }
        } catch (JSONException e) {
            // On a JSON error json stays "", so native code receives an empty tree.
            e.printStackTrace();
        }
        return json;
    }

    public String getId() {
        return properties.optString("id");
    }

    public String getPreviewDownloadUrl() {
        return properties.optString("preview_download_url");
    }

    public int getRevision() {
        return properties.optInt("revision");
    }

    public int getSizeInBytes() {
        return properties.optInt("size");
    }

    public Bitmap getThumbnail(Context context) {
        AssetManager assetMgr = context.getAssets();
        Bitmap thumbnail = null;
    	BitmapFactory.Options options = new BitmapFactory.Options(); 
    	// inPurgeable lets the system reclaim the pixel memory; newer Android versions ignore it.
    	options.inPurgeable = true;
        try {
			// The asset stream is never closed. Returns null if the asset is missing or cannot be
			// decoded.
			thumbnail = BitmapFactory.decodeStream(assetMgr.open(path + "/preview/thumb.png"), null, options);
		} catch (IOException e) {
			e.printStackTrace();
		}

        return thumbnail;
    }

    public String getThumbnailUrl() {
        return properties.optString("thumbnail_url");
    }

    public String getTitle() {
        return properties.optString("title");
    }

    @Override
    public String toString() {
        return getTitle();
    }

    public int getType() {
        return properties.optInt("effect_type");
    }

    public boolean isDownloaded() {
        return isDownloaded;
    }

    public boolean isPremium() {
        return properties.optBoolean("is_premium");
    }

    /**
     * Returns false as soon as any preview or production asset file has no copy under its
     * fx/vfx/<id>/preview or fx/vfx/<id>/production folder, or when listing fails. An asset directory with no files counts as extracted.
     */
    public boolean isVideoEffectExtracted(Context context) {
        try {
          String[] assetPreviewFilenames = context.getAssets().list(path + "/preview");
          File productionDir = context.getExternalFilesDir(null);
          for (String filename : assetPreviewFilenames) {
              File previewFile = new File(productionDir, "fx/vfx/" + getId() + "/preview/" + filename);
              if (!previewFile.exists()) {
                  return false;
              }
          }
          String[] assetProductionFilenames = context.getAssets().list(path + "/production");
          for (String filename : assetProductionFilenames) {
              File previewFile = new File(productionDir, "fx/vfx/" + getId() + "/production/" + filename);
              if (!previewFile.exists()) {
                  return false;
              }
          }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
