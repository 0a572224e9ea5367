// Stand-in for the maker's community library (com.cyberlink.beautycircle.model): a contest and the
// answer to a contest-info request.
package com.cyberlink.beautycircle.model;

import com.perfectcorp.model.Model;

public class Contest extends Model {
    public String descriptionForPost;

    public static class ContestInfoResult extends Model {
        public Contest result;
    }
}
