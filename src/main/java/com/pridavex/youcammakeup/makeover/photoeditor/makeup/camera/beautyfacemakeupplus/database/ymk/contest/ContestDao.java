package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.contest;

import android.database.sqlite.SQLiteDatabase;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.ContestListResponse;
import java.util.ArrayList;
import java.util.List;

public class ContestDao {
    public static void deleteAll(SQLiteDatabase p0) { }
    public static List<ContestListResponse.Contest2> getContests(SQLiteDatabase p0, List p1) { return new ArrayList<>(); }
    public static void insert(SQLiteDatabase p0, Object p1) { }
}
