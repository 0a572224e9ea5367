// Stand-in for the maker's socket library (ycl.socket.msg): what the live host sends: the makeups
// (SKUs) tried on and the one shown now.
package ycl.socket.msg;

import com.perfectcorp.model.Model;

import java.util.ArrayList;

public final class HostMessage {
    private HostMessage() {
    }

    public static class Info extends Model {
        public String currentType;
        public ArrayList<Makeup> makeups;
    }

    public static class Makeup extends Model {
        public String type;
        public String skuGuid;
        public String skuItemGuid;
        public String patternGuid;
    }
}
