/*
 * Builds a snapshot of the IDs that the database marks as not removable. load reads the flagged
 * pattern IDs and palette IDs, then widens the set through two relation queries. It then looks up
 * the SKU IDs that own the combined pattern and palette lists, and fills both sets of a fresh
 * instance. Each query runs in its own DebugTrace section, nested inside one section that covers
 * the whole load.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.sku;

import android.database.sqlite.SQLiteDatabase;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.PaletteInfoDao;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.PatternInfoDao;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.debug.DebugTrace;
import com.pf.common.utility.ListUtils;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class NotRemovableSkuCache {
    /**
     * SKU IDs owning any flagged pattern or palette, including those reached through the relation
     * queries in load.
     */
    Set<String> notRemovableSkuIds = new HashSet<>();
    /**
     * Holds only the directly flagged pattern and palette IDs from the first two queries; IDs
     * found through the relation queries are not added here.
     */
    Set<String> notRemovableIds = new HashSet<>();

    static NotRemovableSkuCache load(SQLiteDatabase db) {
        DebugTrace.TraceSection loadTrace = DebugTrace.begin("SkuNotRemovableTable", "SkuNotRemovableTable.get");
        NotRemovableSkuCache cache = new NotRemovableSkuCache();

        DebugTrace.TraceSection patternTrace = DebugTrace.begin("SkuNotRemovableTable", "PatternInfoDao.getNotRemovablePatternIds");
        List<String> patternIds = PatternInfoDao.PaletteDatabase.getNotRemovablePatternIds(db);
        patternTrace.close();

        DebugTrace.TraceSection paletteTrace = DebugTrace.begin("SkuNotRemovableTable", "PaletteInfoDao.getNotRemovablePaletteIds");
        List<String> paletteIds = PaletteInfoDao.PaletteInfoLoader.getNotRemovablePaletteIds(db);
        paletteTrace.close();

        // A pattern ID and a palette ID with equal text collapse into one entry here.
        cache.notRemovableIds.addAll(new HashSet<>(ListUtils.merge(patternIds, paletteIds)));

        DebugTrace.TraceSection patternPaletteTrace = DebugTrace.begin("SkuNotRemovableTable", "PatternPaletteInfoDao.getPatternIds");
        // Passes getPaletteIds of the flagged pattern IDs into getPatternIds; the next step looks
        // up palette IDs for that result in turn.
        List<String> newPatternIds = PatternInfoDao.MakeupColorRepository.getPatternIds(db, PatternInfoDao.MakeupColorRepository.getPaletteIds(db, patternIds));
        patternPaletteTrace.close();

        DebugTrace.TraceSection paletteIdsTrace = DebugTrace.begin("SkuNotRemovableTable", "PatternPaletteInfoDao.getPaletteIds");
        List<String> newPaletteIds = PatternInfoDao.MakeupColorRepository.getPaletteIds(db, newPatternIds);
        paletteIdsTrace.close();

        DebugTrace.TraceSection skuIdsTrace = DebugTrace.begin("SkuNotRemovableTable", "PatternInfoDao.getSkuIds + PaletteInfoDao.getSkuIds");
        // Each side is queried only when its own flagged list is non-empty, so the derived IDs
        // never trigger a lookup alone. Example: no flagged patterns but palettes [a] gives SKUs
        // only from the palette lookup over [a] plus newPaletteIds.
        cache.notRemovableSkuIds.addAll(
                        new HashSet<>(ListUtils.merge(
                                !patternIds.isEmpty() ?
                                        PatternInfoDao.PaletteDatabase.getSkuIds(db, ListUtils.merge(patternIds, newPatternIds)) :
                                        Collections.emptyList(),
                                !paletteIds.isEmpty() ?
                                        PaletteInfoDao.PaletteInfoLoader.getSkuIds(db, ListUtils.merge(paletteIds, newPaletteIds)) :
                                        Collections.emptyList()
                        ))
        );
        skuIdsTrace.close();
        loadTrace.close();
        return cache;
    }
}
