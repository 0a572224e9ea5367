// Stand-in for the maker's community library (com.cyberlink.beautycircle.utility.doserver): the
// user API of the consultation server (advisors, customers, gifts, call stats) and its answer
// types (see DoServer): with no server requests fail.
package com.cyberlink.beautycircle.utility.doserver;

import com.google.gson.reflect.TypeToken;
import com.perfectcorp.model.Model;
import com.pf.common.utility.PromisedTask;

import java.util.List;

/**
 * Each query starts a DoServer task whose JSON answer Gson reads into the given answer type,
 * mostly a Result wrapper. Null arguments, such as a missing next token, are left out of the
 * query, and the refresh flag of listCalledBA is never sent. The answer types are public fields
 * filled by Gson, with plain getters. getUserId of BAInfo and CustomerInfo gives -1 when the
 * answer carried no user.
 */
public final class DoNetworkUser {
    private DoNetworkUser() {
    }

    /** A server answer: its data or list of results, and the token of the next page. */
    public static class Result<T> extends Model {
        public T data;
        public List<T> results;
        public List<String> reviews;
        public Long nextToken;

        public T getData() {
            return data;
        }

        public List<T> getResults() {
            return results;
        }

        public List<String> getReviews() {
            return reviews;
        }

        public Long getNextToken() {
            return nextToken;
        }
    }

    /** A user of the consultation service. */
    public static class User extends Model {
        public long id;
        public String displayName;
        public String avatarUrl;

        public long getId() {
            return id;
        }

        public String getDisplayName() {
            return displayName;
        }

        public String getAvatarUrl() {
            return avatarUrl;
        }
    }

    /** A brand. */
    public static class Brand extends Model {
        public long id;
        public String name;
        public String logoUrl;

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getLogoUrl() {
            return logoUrl;
        }
    }

    /** A beauty advisor: the user, the brand and the looks saved for the customer. */
    public static class BAInfo extends Model {
        public User user;
        public Brand brand;
        public List<String> savedLooks;
        public boolean callable;

        public User getUser() {
            return user;
        }

        public long getUserId() {
            return user != null ? user.id : -1L;
        }

        public Brand getBrand() {
            return brand;
        }

        public List<String> getSavedLooks() {
            return savedLooks;
        }

        public boolean isCallable() {
            return callable;
        }
    }

    /** A customer of an advisor. */
    public static class CustomerInfo extends Model {
        public long customerId;
        public User user;

        public long getCustomerId() {
            return customerId;
        }

        public User getUser() {
            return user;
        }

        public long getUserId() {
            return user != null ? user.id : -1L;
        }
    }

    /** A gift group (what triggers its gifts). */
    public static class GiftGroup extends Model {
        public long id;
        public GiftGroupInfo info;

        public long getId() {
            return id;
        }

        public GiftGroupInfo getInfo() {
            return info;
        }
    }

    public static class GiftGroupInfo extends Model {
        public String type;
        public String trigger;

        public String getType() {
            return type;
        }

        public String getTrigger() {
            return trigger;
        }
    }

    /** A gift given to a user. */
    public static class GiftDetail extends Model {
        public long id;
        public Gift gift;
        public GiftInfo info;
        public boolean claimed;

        public long getId() {
            return id;
        }

        public Gift getGift() {
            return gift;
        }

        public GiftInfo getInfo() {
            return info;
        }

        public boolean isClaimed() {
            return claimed;
        }
    }

    public static class Gift extends Model {
        public String title;
        public String description;
        public String imageUrl;
        public long amount;

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public long getAmount() {
            return amount;
        }
    }

    public static class GiftInfo extends Model {
        public long calledLength;

        public long getCalledLength() {
            return calledLength;
        }
    }

    /** A user's call statistics. */
    public static class Stats extends Model {
        public long callLength;

        public long getCallLength() {
            return callLength;
        }

        public long likeCount;
        public long ratingCount;

        public long getLikeCount() {
            return likeCount;
        }

        public long getRatingCount() {
            return ratingCount;
        }
    }

    public static PromisedTask<?, ?, Result<String>> getCustomerReviews(String userId) {
        return DoServer.request("/user/reviews", new TypeToken<Result<String>>() {
        }.getType(), "userId", userId);
    }

    public static PromisedTask<?, ?, Result<List<BAInfo>>> listCalledBA(Long userId, int limit, Long next, boolean refresh) {
        return DoServer.request("/user/calledBA", new TypeToken<Result<List<BAInfo>>>() {
        }.getType(), "userId", userId, "limit", limit, "next", next);
    }

    public static PromisedTask<?, ?, Result<List<CustomerInfo>>> listCustomers(long userId, int limit, Long next, boolean suspended) {
        return DoServer.request("/user/customers", new TypeToken<Result<List<CustomerInfo>>>() {
        }.getType(), "userId", userId, "limit", limit, "next", next, "suspended", suspended);
    }

    public static PromisedTask<?, ?, Result<Stats>> getStats(long userId) {
        return DoServer.request("/user/stats", new TypeToken<Result<Stats>>() {
        }.getType(), "userId", userId);
    }

    public static PromisedTask<?, ?, Result<List<GiftGroup>>> listGiftGroup() {
        return DoServer.request("/user/giftGroups", new TypeToken<Result<List<GiftGroup>>>() {
        }.getType());
    }

    public static PromisedTask<?, ?, Result<List<GiftDetail>>> getGiftDetail(long groupId, long giftId) {
        return DoServer.request("/user/giftDetail", new TypeToken<Result<List<GiftDetail>>>() {
        }.getType(), "groupId", groupId, "giftId", giftId);
    }

    public static PromisedTask<?, ?, Void> claimGift(String token, long giftId) {
        return DoServer.request("/user/claimGift", Void.class, "token", token, "giftId", giftId);
    }
}
