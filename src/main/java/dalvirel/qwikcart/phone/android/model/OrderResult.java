/*
 * Holds the outcome of placing an order: a result code, the order id and the order returned, a
 * message, minimum-amount preconditions, and lists naming what failed. It is a plain holder with
 * no logic. Every field starts null, including the lists, so readers must check before iterating.
 */
package dalvirel.qwikcart.phone.android.model;

import java.util.List;

public final class OrderResult {
    private String orderId;
    private Order order;
    private OrderResultCode orderCode;
    /**
     * Price mismatches keep whole CartItem objects, while unavailable items and expired or invalid
     * promo codes are kept as strings.
     */
    private List<CartItem> itemsPriceMismatch;
    private List<String> itemsNotAvailable;
    private List<String> promoCodesExpired;
    private List<String> promoCodesInvalid;
    private String message;
    /**
     * Separate from the OrderPreconditions held by the returned Order;
     * copyServerGeneratedOrderInformation reads the order's own preconditions, not this field.
     */
    private OrderPreconditions preconditions;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<String> getPromoCodesInvalid() {
        return promoCodesInvalid;
    }

    public void setPromoCodesInvalid(List<String> promoCodesInvalid) {
        this.promoCodesInvalid = promoCodesInvalid;
    }

    public List<String> getPromoCodesExpired() {
        return promoCodesExpired;
    }

    public void setPromoCodesExpired(List<String> promoCodesExpired) {
        this.promoCodesExpired = promoCodesExpired;
    }

    public List<String> getItemsNotAvailable() {
        return itemsNotAvailable;
    }

    public void setItemsNotAvailable(List<String> itemsNotAvailable) {
        this.itemsNotAvailable = itemsNotAvailable;
    }

    public List<CartItem> getItemsPriceMismatch() {
        return itemsPriceMismatch;
    }

    public void setItemsPriceMismatch(List<CartItem> itemsPriceMismatch) {
        this.itemsPriceMismatch = itemsPriceMismatch;
    }

    public OrderResultCode getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(OrderResultCode orderCode) {
        this.orderCode = orderCode;
    }

    public Order getOrder() {
        return order;
    }

    public void setOrder(Order order) {
        this.order = order;
    }

    public OrderPreconditions getPreconditions() {
        return this.preconditions;
    }

    public void setPreconditions(OrderPreconditions preconditions) {
        this.preconditions = preconditions;
    }

}
