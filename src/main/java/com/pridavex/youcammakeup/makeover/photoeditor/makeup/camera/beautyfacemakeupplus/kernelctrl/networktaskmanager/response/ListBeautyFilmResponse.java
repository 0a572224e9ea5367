/*
 * Parses a page of beauty-film metadata. The constructor checks the base-class status; if it is
 * OK, parseFilms builds the film collection from "filmList" and then reads "totalCount".
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.category.BeautyFilmMetadata;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.YMKNetworkAPI;
import com.pf.common.utility.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListBeautyFilmResponse extends ApiResponse
{
    private Collection<BeautyFilmMetadata> films;
    private int totalCount;


    public ListBeautyFilmResponse(String responseText) throws IOException, JSONException
    {
        super(responseText);
        
        // A totalCount of -1 together with null films marks a non-OK reply, distinct from a valid
        // count of zero.
        if (this.status != YMKNetworkAPI.ResponseStatus.OK)
        {
            this.totalCount = -1;
            this.films = null;
            return;
        }
        
        parseFilms();
    }

    private void parseFilms() throws IOException, JSONException
    {
        JSONObject respJson = json;
        
        JSONArray filmsJson = respJson.getJSONArray("filmList");

        films = new ArrayList<BeautyFilmMetadata>();
        // An element that is not a JSON object fails the cast and, like a failing
        // BeautyFilmMetadata constructor, is logged and skipped without stopping the loop.
        for (int i = 0; i < filmsJson.length(); ++i){
            try{
                JSONObject filmJson = (JSONObject) filmsJson.get(i);
                BeautyFilmMetadata film = new BeautyFilmMetadata(filmJson);
                films.add(film);
            }catch(Exception e){
                Log.d("ListBeautyFilmResponse", "parse beauty film metadata exception", e);
            }
        }
        

        // Read after the loop, so a missing "totalCount" throws JSONException out of the
        // constructor even though the films were parsed.
        this.totalCount = respJson.getInt("totalCount");
    }

    public int getTotalCount()
    {
        return totalCount;
    }

    public Collection<BeautyFilmMetadata> getFilms()
    {
        return films;
    }

}
