/*
 * Holds an order before it is placed (address, express fee, goods, offered coupons, the chosen
 * coupon, amount and order id) and moves it between Android components as a Parcelable. Callers
 * set the fields; only getGoodCount derives a value, from the goods list.
 */
package com.brinenix.hwzs.model.hwzj;

import android.os.Parcel;
import android.os.Parcelable;

import com.brinenix.hwzs.model.comm.Address;

import java.util.List;

public class PreOrder implements Parcelable {

    private Address address;
    private float expressFee;
    private List<GoodSimple> goodList;
    private List<GoodCoupon> couponList;
    private float amount;
    /**
     * This is written with its own writeParcelable call, apart from couponList, so after a parcel
     * round trip it is a separate object, not one of the couponList entries.
     */
    private GoodCoupon choiceCoupon;
    private String orderId;

    public PreOrder() {
    }

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public float getExpressFee() {
        return expressFee;
    }

    public void setExpressFee(float expressFee) {
        this.expressFee = expressFee;
    }

    public List<GoodSimple> getGoodList() {
        return goodList;
    }

    public void setGoodList(List<GoodSimple> goodList) {
        this.goodList = goodList;
    }

    public List<GoodCoupon> getCouponList() {
        return couponList;
    }

    public void setCouponList(List<GoodCoupon> couponList) {
        this.couponList = couponList;
    }

    public GoodCoupon getChoiceCoupon() {
        return choiceCoupon;
    }

    public void setChoiceCoupon(GoodCoupon choiceCoupon) {
        this.choiceCoupon = choiceCoupon;
    }

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }



    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A field added or moved in only
     * one of the two methods makes every later read take the wrong bytes.
     */
    protected PreOrder(Parcel in) {
        address = in.readParcelable(Address.class.getClassLoader());
        expressFee = in.readFloat();
        // A list written as null by writeTypedList comes back as null here, not as an empty list.
        goodList = in.createTypedArrayList(GoodSimple.CREATOR);
        couponList = in.createTypedArrayList(GoodCoupon.CREATOR);
        amount = in.readFloat();
        choiceCoupon = in.readParcelable(GoodCoupon.class.getClassLoader());
        orderId = in.readString();
    }

    public static final Creator<PreOrder> CREATOR = new Creator<PreOrder>() {
        @Override
        public PreOrder createFromParcel(Parcel in) {
            return new PreOrder(in);
        }

        @Override
        public PreOrder[] newArray(int size) {
            return new PreOrder[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(address, flags);
        dest.writeFloat(expressFee);
        dest.writeTypedList(goodList);
        dest.writeTypedList(couponList);
        dest.writeFloat(amount);
        dest.writeParcelable(choiceCoupon, flags);
        dest.writeString(orderId);
    }

    /**
     * Sums each entry's getCount rather than counting entries, so goods with counts 2 and 3 give
     * 5. A null goodList gives 0.
     */
    public int getGoodCount(){
        int count = 0;
        if (goodList != null) {
            for (GoodSimple goodSimple : goodList) {
                count += goodSimple.getCount();
            }
        }
        return count;
    }

}
