// Stand-in for the maker's community library (com.cyberlink.beautycircle.model.network): types
// shared by its server APIs. No community server is reached here: every request is a task that
// fails with an IOException ("no server").
package com.cyberlink.beautycircle.model.network;

import com.perfectcorp.model.Model;
import com.pf.common.utility.PromisedTask;

import java.io.IOException;
import java.util.ArrayList;

public final class NetworkCommon {
    private NetworkCommon() {
    }

    /** A page of results: the items and the total count. */
    public static class NetworkResult<T> extends Model {
        public ArrayList<T> results;
        public Integer totalSize;
    }

    /** A started task that fails: there is no server to answer. */
    public static <R> PromisedTask<Void, Void, R> noServer() {
        return new PromisedTask<Void, Void, R>() {
            @Override
            protected R run(Void param) throws PromisedTask.TaskError {
                throw new PromisedTask.TaskError(new IOException("no server"));
            }
        }.start(null);
    }
}
