/*
 * Holds an order built on top of a Cart: money totals, loyalty points, payment, delivery and
 * scheduling details, plus promo and Google Wallet data. The copy constructor builds a new order
 * from an existing one and rebuilds the nested objects through their own copy constructors.
 * copyServerGeneratedOrderInformation writes the server's id, totals and statuses into a local
 * order. A promo code is held twice, as a PromotionCode object and as a list of code strings;
 * setPromotionCode keeps both in step and getPromotionCode rebuilds the object from the list.
 * setPaymentMethod likewise keeps paymentMethodId in step, and setMaskedWallet flags the order as
 * Google Wallet based.
 */
package dalvirel.qwikcart.phone.android.model;

import dalvirel.qwikcart.phone.android.infrastructure.DateOffset;
import dalvirel.qwikcart.phone.android.infrastructure.Helper;
import dalvirel.qwikcart.phone.android.infrastructure.serializer.NonSerialized;

import com.google.android.gms.wallet.MaskedWallet;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * The order takes a cart as input and accumulates all the fields associated with placing the order on the server
 * including payment details, delivery information and associated promos applied.
 */
public final class Order extends Cart {
    private String orderId;
    private String userId;
    private String loyaltyNumber;
    /**
     * All money fields start at zero, so a new order can be summed and formatted without null
     * checks. The setters accept null, and getTotalDiscountsAmount then throws a
     * NullPointerException if the promo or loyalty discount is null.
     */
    private BigDecimal totalLoyaltyDiscount = new BigDecimal(0);
    private BigDecimal balanceDue = new BigDecimal(0);
    private BigDecimal subTotal = new BigDecimal(0);
    private BigDecimal totalServicesFee = new BigDecimal(0);
    private BigDecimal totalTax = new BigDecimal(0);
    private BigDecimal totalPromoDiscount = new BigDecimal(0);
    private BigDecimal deliveryFee = new BigDecimal(0);
    private BigDecimal pickupFee = new BigDecimal(0);
    private BigDecimal shippingFee = new BigDecimal(0);
    private int pointsToRedeem;
    private int loyaltyPointsEarned;
    private int loyaltyPointsBalance;
    private String paymentMethodId;
    private String orderInstructions;
    private OrderState state;
    /**
     * Defaults to OrderType.None rather than null, so a new order has a type value before one is
     * chosen.
     */
    private OrderType orderType = OrderType.None;
    private DeliveryInfo deliveryInfo;
    private Schedule schedule;
    private Address deliveryAddress;
    private Store store;
    private MerchantOrderStatus merchantOrderStatus;
    private DateOffset submissionTime;
    private PaymentMethod paymentMethod;

    // Fields for handling promos
    @NonSerialized
    private PromotionCode promotionCode;

    /**
     * This list carries no NonSerialized mark, unlike promotionCode. getPromotionCode rebuilds the
     * object from the list's first entry whenever the field is null.
     */
    private List<String> promotionCodes = new ArrayList<String>();

    /**
     * Starts as an empty OrderPreconditions so copyServerGeneratedOrderInformation can write the
     * server's minimum amounts into it without creating one. The copy constructor does not carry
     * it over, so a copy gets a fresh empty one.
     */
    @NonSerialized
    private OrderPreconditions preconditions = new OrderPreconditions();

    // The following fields are added to support Google Wallet
    @NonSerialized
    private MaskedWallet maskedWallet;
    /**
     * Set true by setMaskedWallet when it receives a non-null wallet and never set back to false
     * in this class, so clearing the wallet with null leaves the order flagged. An order made by
     * the copy constructor starts false.
     */
    @NonSerialized
    private boolean isGoogleWalletOrderType = false;

    public Order() {
    }

    /**
     * Deep cloning an order.
     *
     * @param order the order to clone
     */
    public Order(Order order) {
        // Cart's copy constructor fills the cart part first; the fields below are then taken from
        // the source's getters. BigDecimal and String values are shared, which is harmless since
        // both types are immutable, while the nested objects further down are rebuilt.
        super(order);

        this.orderId = order.getOrderId();
        this.userId = order.getUserId();
        this.loyaltyNumber = order.getLoyaltyNumber();
        this.totalLoyaltyDiscount = order.getTotalLoyaltyDiscount();
        this.balanceDue = order.getBalanceDue();
        this.subTotal = order.getSubTotal();
        this.totalServicesFee = order.getTotalServicesFee();
        this.totalTax = order.getTotalTax();
        this.totalPromoDiscount = order.getTotalPromoDiscount();
        this.deliveryFee = order.getDeliveryFee();
        this.pickupFee = order.getPickupFee();
        this.shippingFee = order.getShippingFee();
        this.pointsToRedeem = order.getPointsToRedeem();
        this.loyaltyPointsEarned = order.getLoyaltyPointsEarned();
        this.loyaltyPointsBalance = order.getLoyaltyPointsBalance();
        this.paymentMethodId = order.getPaymentMethodId();
        this.orderInstructions = order.getOrderInstructions();
        this.state = order.getState();
        this.orderType = order.getOrderType();
        this.merchantOrderStatus = order.getMerchantOrderStatus();

        // Builds a separate DateOffset from the source's time and offset instead of sharing the
        // instance; a null submission time stays null.
        this.submissionTime = order.getSubmissionTime() != null
                ? new DateOffset(order.getSubmissionTime().getTime(), order.getSubmissionTime().getOffset())
                : null;
        // Goes through setPromotionCode so promotionCodes is rebuilt to match. Calling
        // getPromotionCode on the source may first create that source's promotionCode from its own
        // code list.
        this.setPromotionCode(order.getPromotionCode() != null ? new PromotionCode(order.getPromotionCode()) : null);
        this.deliveryInfo = order.getDeliveryInfo() != null ? new DeliveryInfo(order.getDeliveryInfo()) : null;
        this.schedule = order.getSchedule() != null ? new Schedule(order.getSchedule()) : null;
        this.deliveryAddress = order.getDeliveryAddress() != null ? new Address(order.getDeliveryAddress()) : null;
        this.store = order.getStore() != null ? new Store(order.getStore()) : null;
        // Assigned directly rather than through setPaymentMethod, so paymentMethodId keeps the
        // value copied above instead of being recomputed from this new PaymentMethod.
        this.paymentMethod = order.getPaymentMethod() != null ? new PaymentMethod(order.getPaymentMethod()) : null;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getLoyaltyNumber() {
        return loyaltyNumber;
    }

    public void setLoyaltyNumber(String loyaltyNumber) {
        this.loyaltyNumber = loyaltyNumber;
    }

    public int getPointsToRedeem() {
        return pointsToRedeem;
    }

    public void setPointsToRedeem(int pointsToRedeem) {
        this.pointsToRedeem = pointsToRedeem;
    }

    public int getLoyaltyPointsEarned() {
        return loyaltyPointsEarned;
    }

    public void setLoyaltyPointsEarned(int loyaltyPointsEarned) {
        this.loyaltyPointsEarned = loyaltyPointsEarned;
    }

    public int getLoyaltyPointsBalance() {
        return loyaltyPointsBalance;
    }

    public void setLoyaltyPointsBalance(int loyaltyPointsBalance) {
        this.loyaltyPointsBalance = loyaltyPointsBalance;
    }

    public DateOffset getSubmissionTime() {
        return submissionTime;
    }

    public void setSubmissionTime(DateOffset submissionTime) {
        this.submissionTime = submissionTime;
    }

    public BigDecimal getTotalLoyaltyDiscount() {
        return totalLoyaltyDiscount;
    }

    public void setTotalLoyaltyDiscount(BigDecimal totalLoyaltyDiscount) {
        this.totalLoyaltyDiscount = totalLoyaltyDiscount;
    }

    public BigDecimal getBalanceDue() {
        return balanceDue;
    }

    public void setBalanceDue(BigDecimal balanceDue) {
        this.balanceDue = balanceDue;
    }

    public BigDecimal getSubTotal() {
        return subTotal;
    }

    public void setSubTotal(BigDecimal subTotal) {
        this.subTotal = subTotal;
    }

    public BigDecimal getTotalPromoDiscount() {
        return this.totalPromoDiscount;
    }

    public void setTotalPromoDiscount(BigDecimal promotionCodeDiscountAmount) {
        this.totalPromoDiscount = promotionCodeDiscountAmount;
    }

    public BigDecimal getTotalServicesFee() {
        return totalServicesFee;
    }

    public void setTotalServicesFee(BigDecimal totalServicesFee) {
        this.totalServicesFee = totalServicesFee;
    }

    /**
     * Overrides Cart's version to return the tax stored on this order, which
     * copyServerGeneratedOrderInformation sets from the server order.
     */
    @Override
    public BigDecimal getTotalTax() {
        return totalTax;
    }

    public void setTotalTax(BigDecimal totalTax) {
        this.totalTax = totalTax;
    }

    public BigDecimal getDeliveryFee() {
        return deliveryFee;
    }

    public void setDeliveryFee(BigDecimal deliveryFee) {
        this.deliveryFee = deliveryFee;
    }

    public BigDecimal getPickupFee() {
        return pickupFee;
    }

    public void setPickupFee(BigDecimal pickupFee) {
        this.pickupFee = pickupFee;
    }

    public BigDecimal getShippingFee() {
        return shippingFee;
    }

    public void setShippingFee(BigDecimal shippingFee) {
        this.shippingFee = shippingFee;
    }

    public OrderState getState() {
        return state;
    }

    public void setState(OrderState state) {
        this.state = state;
    }

    public OrderType getOrderType() {
        return orderType;
    }

    public void setOrderType(OrderType orderType) {
        this.orderType = orderType;
    }

    public Schedule getSchedule() {
        return schedule;
    }

    public void setSchedule(Schedule schedule) {
        this.schedule = schedule;
    }

    public Address getDeliveryAddress() {
        return deliveryAddress;
    }

    public void setDeliveryAddress(Address deliveryAddress) {
        this.deliveryAddress = deliveryAddress;
    }

    public DeliveryInfo getDeliveryInfo() {
        return deliveryInfo;
    }

    public void setDeliveryInfo(DeliveryInfo deliveryInfo) {
        this.deliveryInfo = deliveryInfo;
    }

    public PaymentMethod getPaymentMethod() {
        return paymentMethod;
    }

    /**
     * Keeps paymentMethodId in step: a non-null method supplies its payment id and null clears the
     * id. setPaymentMethodId alone does not touch paymentMethod, so calling it afterwards lets the
     * two differ.
     */
    public void setPaymentMethod(PaymentMethod paymentMethod) {
        this.paymentMethod = paymentMethod;
        if (this.paymentMethod != null) {
            this.setPaymentMethodId(this.paymentMethod.getPaymentId());
        } else {
            this.setPaymentMethodId(null);
        }
    }

    public String getPaymentMethodId() {
        return paymentMethodId;
    }

    public void setPaymentMethodId(String paymentMethodId) {
        this.paymentMethodId = paymentMethodId;
    }

    public OrderPreconditions getOrderPreconditions() {
        return this.preconditions;
    }

    public void setOrderPreconditions(OrderPreconditions orderPreconditions) {
        this.preconditions = orderPreconditions;
    }

    /**
     * Lazily builds the PromotionCode from the string list when none is held. Example: with
     * promotionCode null and promotionCodes holding A1 and B2, it returns a PromotionCode with
     * code A1 and status Unknown, cached for later calls, and B2 is ignored. With a null or empty
     * list it returns null.
     */
    public PromotionCode getPromotionCode() {
        if (this.promotionCode == null) {
            if (promotionCodes != null && promotionCodes.size() > 0) {
                this.promotionCode = new PromotionCode();
                promotionCode.setCode(promotionCodes.get(0));
                promotionCode.setStatus(PromotionCodeStatus.Unknown);
            }
        }
        return promotionCode;
    }

    /**
     * Replaces the code list with a new one holding only this promo's code, or an empty list when
     * the promo is null or its code is null or empty. The list therefore never keeps a code from
     * an earlier promo.
     */
    public void setPromotionCode(PromotionCode promotionCode) {
        this.promotionCode = promotionCode;
        promotionCodes = new ArrayList<String>();
        if (this.promotionCode != null && !Helper.isNullOrEmpty(this.promotionCode.getCode())) {
            promotionCodes.add(this.promotionCode.getCode());
        }
    }

    public Store getStore() {
        return store;
    }

    public void setStore(Store store) {
        this.store = store;
    }

    public String getOrderInstructions() {
        return orderInstructions;
    }

    public void setOrderInstructions(String orderInstructions) {
        this.orderInstructions = orderInstructions;
    }

    public MerchantOrderStatus getMerchantOrderStatus() {
        return this.merchantOrderStatus;
    }

    public void setMerchantOrderStatus(MerchantOrderStatus merchantOrderStatus) {
        this.merchantOrderStatus = merchantOrderStatus;
    }

    public com.google.android.gms.wallet.MaskedWallet getMaskedWallet() {
        return maskedWallet;
    }

    public void setMaskedWallet(com.google.android.gms.wallet.MaskedWallet maskedWallet) {
        this.maskedWallet = maskedWallet;
        if (maskedWallet != null) {
            isGoogleWalletOrderType = true;
        }
    }

    public boolean isGoogleWalletBasedOrder() {
        return isGoogleWalletOrderType;
    }

    /**
     * Each display getter hands the matching amount to Helper.formatWithCurrency, so a null amount
     * reaches that helper unchanged.
     */
    public String getDisplayBalanceDue() {
        return Helper.formatWithCurrency(this.getBalanceDue());
    }

    public String getDisplaySubTotal() {
        return Helper.formatWithCurrency(this.getSubTotal());
    }

    public String getDisplayTotalServicesFee() {
        return Helper.formatWithCurrency(this.getTotalServicesFee());
    }

    /**
     * Adds the promo and loyalty discounts; for example 2.50 plus 1.00 gives 3.50. BigDecimal.add
     * keeps the larger scale of the two and throws if either value is null.
     */
    public BigDecimal getTotalDiscountsAmount() {
        return this.getTotalPromoDiscount().add(this.getTotalLoyaltyDiscount());
    }

    public String getDisplayTotalDiscountsAmount() {
        return Helper.formatWithCurrency(this.getTotalDiscountsAmount());
    }

    public String getDisplayDeliveryFee() {
        return Helper.formatWithCurrency(this.getDeliveryFee());
    }

    public String getDisplayPickupFee() {
        return Helper.formatWithCurrency(this.getPickupFee());
    }

    public String getDisplayShippingFee() {
        return Helper.formatWithCurrency(this.getShippingFee());
    }

    /**
     * Sums item quantities rather than counting lines: two lines with quantities 2 and 3 give 5.
     * Each quantity goes through intValue(), so the total is in whole units.
     */
    public int getPurchasedItemsCount() {
        int itemsCount = 0;
        for (CartItem lineItem : getCartItems()) {
            itemsCount += lineItem.getQuantity().intValue();
        }
        return itemsCount;
    }

    public boolean isPending() {
        return this.getState() == OrderState.Pending;
    }

    /**
     * During checkout, synch some of the server generated order informational properties back to client order prior to
     * displaying order receipt.
     */
    public static void copyServerGeneratedOrderInformation(Order localOrder, Order serverOrder) {
        // Both arguments must be non-null. Each check throws a NullPointerException with its own
        // message before anything is copied, so a failure leaves localOrder untouched.
        if (localOrder == null) {
            throw new NullPointerException("local order is not initialized");
        }

        if (serverOrder == null) {
            throw new NullPointerException("server order is null");
        }

        // Only server-generated values are copied: the id, the loyalty figures, every money total,
        // the type, schedule, submission time and instructions. userId, loyalty number, store,
        // delivery address and info, payment method, state and points to redeem keep their local
        // values.
        localOrder.setOrderId(serverOrder.getOrderId());
        localOrder.setLoyaltyPointsBalance(serverOrder.getLoyaltyPointsBalance());
        localOrder.setLoyaltyPointsEarned(serverOrder.getLoyaltyPointsEarned());

        localOrder.setTotalPromoDiscount(serverOrder.getTotalPromoDiscount());
        localOrder.setTotalLoyaltyDiscount(serverOrder.getTotalLoyaltyDiscount());
        localOrder.setSubTotal(serverOrder.getSubTotal());
        localOrder.setBalanceDue(serverOrder.getBalanceDue());
        localOrder.setTotalTax(serverOrder.getTotalTax());
        localOrder.setTotalServicesFee(serverOrder.getTotalServicesFee());
        localOrder.setDeliveryFee(serverOrder.getDeliveryFee());
        localOrder.setPickupFee(serverOrder.getPickupFee());
        localOrder.setShippingFee(serverOrder.getShippingFee());

        localOrder.setOrderType(serverOrder.getOrderType());
        // Schedule and submission time are assigned by reference, so afterwards both orders hold
        // the same Schedule and DateOffset objects, unlike the copy constructor, which rebuilds
        // them.
        localOrder.setSchedule(serverOrder.getSchedule());
        localOrder.setSubmissionTime(serverOrder.getSubmissionTime());
        localOrder.setOrderInstructions(serverOrder.getOrderInstructions());

        // The promo is copied into a new PromotionCode and routed through setPromotionCode, which
        // also resets the local code list. A server order with no promo clears the local one.
        localOrder.setPromotionCode(serverOrder.getPromotionCode() != null ? new PromotionCode(serverOrder
                .getPromotionCode()) : null);
        // Writes into the local order's existing preconditions object, so it relies on that object
        // being non-null, which holds unless setOrderPreconditions was given null. A server order
        // with no preconditions leaves the local minimums as they were.
        if (serverOrder.getOrderPreconditions() != null) {
            localOrder.getOrderPreconditions().setMinimumDeliveryOrderAmount(
                    serverOrder.getOrderPreconditions().getMinimumDeliveryOrderAmount());
            localOrder.getOrderPreconditions().setMinimumPickupOrderAmount(
                    serverOrder.getOrderPreconditions().getMinimumPickupOrderAmount());
        }
        // The status fields are copied into the local order's merchantOrderStatus, which is
        // created first when the local order holds none.
        if (serverOrder.getMerchantOrderStatus() != null) {
            if (localOrder.getMerchantOrderStatus() == null) {
                localOrder.setMerchantOrderStatus(new MerchantOrderStatus());
            }
            localOrder.getMerchantOrderStatus().setColor(serverOrder.getMerchantOrderStatus().getColor());
            localOrder.getMerchantOrderStatus().setStatus(serverOrder.getMerchantOrderStatus().getStatus());
        }
    }
}
