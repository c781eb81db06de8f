// Stand-in for Google Play Billing's ProductDetails, built from the stand-in's products.properties.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

public final class ProductDetails {
    public static final class RecurrenceMode {
        public static final int INFINITE_RECURRING = 1;
        public static final int FINITE_RECURRING = 2;
        public static final int NON_RECURRING = 3;

        private RecurrenceMode() {
        }
    }

    private final String productId;
    private final String productType;
    private final String title;
    private final String name;
    private final String description;
    private final List<SubscriptionOfferDetails> subscriptionOfferDetails;
    private final OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails;

    private ProductDetails(String productId, String productType, String title, String name, String description,
            List<SubscriptionOfferDetails> subscriptionOfferDetails,
            OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails) {
        this.productId = productId;
        this.productType = productType;
        this.title = title;
        this.name = name;
        this.description = description;
        this.subscriptionOfferDetails = subscriptionOfferDetails;
        this.oneTimePurchaseOfferDetails = oneTimePurchaseOfferDetails;
    }

    /**
     * Reads ID.type/title/name/description; a subscription has ID.basePlanId and ID.offers (a
     * comma list, each with ID.offer.O.offerId, .tags and .phases); an in-app product has ID.price.
     * A phase or price is "formattedPrice|priceAmountMicros|currencyCode|billingPeriod|billingCycleCount|recurrenceMode"
     * (an in-app price stops after the currency); phases are separated by ";".
     */
    static ProductDetails fromCatalogue(Properties products, String id) {
        // Play Billing fills these from the Play Store's answer; here every field comes from the
        // properties. Absent keys fall back: title, name and basePlanId to the id, and description
        // to an empty string.
        String type = products.getProperty(id + ".type");
        List<SubscriptionOfferDetails> offers = null;
        OneTimePurchaseOfferDetails oneTime = null;
        if (BillingClient.ProductType.SUBS.equals(type)) {
            offers = new ArrayList<>();
            String basePlanId = products.getProperty(id + ".basePlanId", id);
            for (String offer : products.getProperty(id + ".offers", "").split(",")) {
                offer = offer.trim();
                if (offer.isEmpty()) {
                    continue;
                }
                String prefix = id + ".offer." + offer + ".";
                String offerId = products.getProperty(prefix + "offerId", "");
                String tags = products.getProperty(prefix + "tags", "");
                List<PricingPhase> phases = new ArrayList<>();
                for (String phase : products.getProperty(prefix + "phases", "").split(";")) {
                    if (!phase.trim().isEmpty()) {
                        String[] f = phase.trim().split("\\|");
                        phases.add(new PricingPhase(f[0], Long.parseLong(f[1]), f[2], f[3],
                                Integer.parseInt(f[4]), Integer.parseInt(f[5])));
                    }
                }
                // The offer token is composed here, not issued by Play. For id pro with no
                // basePlanId key and an empty offerId, it is pro:pro:base, and getOfferId gives
                // null.
                offers.add(new SubscriptionOfferDetails(
                        id + ":" + basePlanId + ":" + (offerId.isEmpty() ? "base" : offerId),
                        basePlanId, offerId.isEmpty() ? null : offerId,
                        tags.isEmpty() ? Collections.emptyList() : Arrays.asList(tags.split(",")),
                        new PricingPhases(phases)));
            }
        } else {
            // Any type but subs, even a missing one, gets a one-time offer. With no price key,
            // splitting "||" with limit -1 keeps three empty fields, so the price and currency are
            // empty and the micros are 0.
            String[] f = products.getProperty(id + ".price", "||").split("\\|", -1);
            oneTime = new OneTimePurchaseOfferDetails(f[0], f[1].isEmpty() ? 0 : Long.parseLong(f[1]), f[2]);
        }
        return new ProductDetails(id, type, products.getProperty(id + ".title", id),
                products.getProperty(id + ".name", id), products.getProperty(id + ".description", ""),
                offers, oneTime);
    }

    public String getProductId() {
        return productId;
    }

    public String getProductType() {
        return productType;
    }

    public String getTitle() {
        return title;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    /** Null for an in-app product. */
    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        return subscriptionOfferDetails;
    }

    /** Null for a subscription. */
    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return oneTimePurchaseOfferDetails;
    }

    @Override
    public String toString() {
        return "ProductDetails(" + productId + ", " + productType + ")";
    }

    public static final class SubscriptionOfferDetails {
        private final String offerToken;
        private final String basePlanId;
        private final String offerId;
        private final List<String> offerTags;
        private final PricingPhases pricingPhases;

        SubscriptionOfferDetails(String offerToken, String basePlanId, String offerId, List<String> offerTags,
                PricingPhases pricingPhases) {
            this.offerToken = offerToken;
            this.basePlanId = basePlanId;
            this.offerId = offerId;
            this.offerTags = offerTags;
            this.pricingPhases = pricingPhases;
        }

        public String getOfferToken() {
            return offerToken;
        }

        public String getBasePlanId() {
            return basePlanId;
        }

        /** Null for the base plan itself. */
        public String getOfferId() {
            return offerId;
        }

        public List<String> getOfferTags() {
            return offerTags;
        }

        public PricingPhases getPricingPhases() {
            return pricingPhases;
        }
    }

    public static final class PricingPhases {
        private final List<PricingPhase> pricingPhaseList;

        PricingPhases(List<PricingPhase> pricingPhaseList) {
            this.pricingPhaseList = pricingPhaseList;
        }

        public List<PricingPhase> getPricingPhaseList() {
            return pricingPhaseList;
        }
    }

    public static final class PricingPhase {
        private final String formattedPrice;
        private final long priceAmountMicros;
        private final String priceCurrencyCode;
        private final String billingPeriod;
        private final int billingCycleCount;
        private final int recurrenceMode;

        PricingPhase(String formattedPrice, long priceAmountMicros, String priceCurrencyCode, String billingPeriod,
                int billingCycleCount, int recurrenceMode) {
            this.formattedPrice = formattedPrice;
            this.priceAmountMicros = priceAmountMicros;
            this.priceCurrencyCode = priceCurrencyCode;
            this.billingPeriod = billingPeriod;
            this.billingCycleCount = billingCycleCount;
            this.recurrenceMode = recurrenceMode;
        }

        public String getFormattedPrice() {
            return formattedPrice;
        }

        public long getPriceAmountMicros() {
            return priceAmountMicros;
        }

        public String getPriceCurrencyCode() {
            return priceCurrencyCode;
        }

        public String getBillingPeriod() {
            return billingPeriod;
        }

        public int getBillingCycleCount() {
            return billingCycleCount;
        }

        public int getRecurrenceMode() {
            return recurrenceMode;
        }
    }

    public static final class OneTimePurchaseOfferDetails {
        private final String formattedPrice;
        private final long priceAmountMicros;
        private final String priceCurrencyCode;

        OneTimePurchaseOfferDetails(String formattedPrice, long priceAmountMicros, String priceCurrencyCode) {
            this.formattedPrice = formattedPrice;
            this.priceAmountMicros = priceAmountMicros;
            this.priceCurrencyCode = priceCurrencyCode;
        }

        public String getFormattedPrice() {
            return formattedPrice;
        }

        public long getPriceAmountMicros() {
            return priceAmountMicros;
        }

        public String getPriceCurrencyCode() {
            return priceCurrencyCode;
        }
    }
}
