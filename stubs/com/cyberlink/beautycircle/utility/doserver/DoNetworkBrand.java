// Stand-in for the maker's community library (com.cyberlink.beautycircle.utility.doserver): the
// brand API of the consultation server and its answer types. No server here: requests fail.
package com.cyberlink.beautycircle.utility.doserver;

import com.cyberlink.beautycircle.model.network.NetworkCommon;
import com.perfectcorp.model.Model;
import com.pf.common.utility.PromisedTask;

import java.util.List;

public final class DoNetworkBrand {
    private DoNetworkBrand() {
    }

    public static class Result<T> extends Model {
        public T data;

        public T getData() {
            return data;
        }
    }

    /** A brand of the brand wall: the brand, its page info, costs and service hours. */
    public static class BrandResult extends Model {
        public long id;
        public DoNetworkUser.Brand brand;
        public BrandInfo brandInfo;
        public int availableCount;
        public int callCost;
        public String serviceTime;
        public List<String> serviceHours;

        public long getId() {
            return id;
        }

        public DoNetworkUser.Brand getBrand() {
            return brand;
        }

        public BrandInfo getBrandInfo() {
            return brandInfo;
        }

        public int getAvailableCount() {
            return availableCount;
        }

        public int getCallCost() {
            return callCost;
        }

        public String getServiceTime() {
            return serviceTime;
        }

        public List<String> getServiceHours() {
            return serviceHours;
        }
    }

    public static class BrandInfo extends Model {
        public boolean enabled;
        public String thumbnail;
        public String wideThumbnail;
        public String pocBrandName;
        public String messageUrl;

        public boolean isEnabled() {
            return enabled;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public String getWideThumbnail() {
            return wideThumbnail;
        }

        public String getPocBrandName() {
            return pocBrandName;
        }

        public String getMessageUrl() {
            return messageUrl;
        }
    }

    public static class ListBrandResult extends Model {
        public List<BrandResult> brands;
        public BrandResult defaultBrand;
        /** The number of beauty advisors. */
        public int baCount;

        public List<BrandResult> getBrands() {
            return brands;
        }

        public int getBaCount() {
            return baCount;
        }

        public BrandResult getDefaultBrand() {
            return defaultBrand;
        }
    }

    /** A look of a brand. */
    public static class Look extends Model {
        public String name;
        public String imageUrl;

        public String getName() {
            return name;
        }

        public String getImageUrl() {
            return imageUrl;
        }
    }

    /** The products of the looks of a call. */
    public static class ProductObjects extends Model {
    }

    public static PromisedTask<?, ?, ListBrandResult> listBrands(String userIdOrToken, long offset, int limit) {
        return NetworkCommon.noServer();
    }

    /** Same as listBrands (shortened name its caller uses). */
    public static PromisedTask<?, ?, ListBrandResult> a(String userIdOrToken, long offset, int limit) {
        return listBrands(userIdOrToken, offset, limit);
    }

    public static PromisedTask<?, ?, Result<BrandResult>> queryBrand(long brandId) {
        return NetworkCommon.noServer();
    }
}
