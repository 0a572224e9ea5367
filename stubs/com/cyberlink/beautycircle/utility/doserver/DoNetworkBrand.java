// Stand-in for the maker's community library (com.cyberlink.beautycircle.utility.doserver): the
// brand API of the consultation server (see DoServer) and its answer types: with no server
// requests fail.
package com.cyberlink.beautycircle.utility.doserver;

import com.google.gson.reflect.TypeToken;
import com.perfectcorp.model.Model;
import com.perfectcorp.model.network.store.QueryProductByLookResponse;
import com.perfectcorp.model.network.store.QueryProductBySkuResponse;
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

    /** The products an advisor shows in a call: makeup SKUs, looks and skin care products. */
    public static class ProductObjects extends Model {
        public List<QueryProductBySkuResponse> skus;
        public List<QueryProductByLookResponse> looks;
        public List<QueryProductBySkuResponse> skinCareProducts;
    }

    public static PromisedTask<?, ?, ListBrandResult> listBrands(String userIdOrToken, long offset, int limit) {
        return DoServer.request("/brand/list", ListBrandResult.class, "user", userIdOrToken, "offset", offset, "limit", limit);
    }

    public static PromisedTask<?, ?, Result<BrandResult>> queryBrand(long brandId) {
        return DoServer.request("/brand/query", new TypeToken<Result<BrandResult>>() {
        }.getType(), "brandId", brandId);
    }

    /** The products of a call (its product query id); the side that started the call says so. */
    public static PromisedTask<?, ?, ProductObjects> queryProducts(String productQueryId, boolean initiator) {
        return DoServer.request("/call/products", ProductObjects.class, "queryId", productQueryId, "initiator", initiator);
    }

    /** The looks with the given guids. */
    public static PromisedTask<?, ?, List<QueryProductByLookResponse>> queryLooks(List<String> lookGuids) {
        return DoServer.request("/brand/looks", new TypeToken<List<QueryProductByLookResponse>>() {
        }.getType(), "guids", String.join(",", lookGuids));
    }
}
