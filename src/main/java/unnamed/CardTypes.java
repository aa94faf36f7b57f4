/*
 * Parses card types from a config object into one shared instance. Each card type holds sub types
 * with their accepted amounts, plus a merged list of every distinct amount. Callers take the
 * instance from getInstance, call parseCardTypes with the config, then ask a CardType whether any
 * sub type reaches an amount, or which amounts are at least a minimum. The raw ArrayLists hold
 * CardType, CardSubType or Integer values.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CardTypes {

  /**
   * Creates the list on first call. parseCardTypes clears it without a null check, so the instance
   * must be obtained here first.
   */
  public static final CardTypes getInstance() {
    if (CardTypesHolder.instance.cardTypeList == null) {
      CardTypesHolder.instance.cardTypeList = new ArrayList<CardType>();
    }
    return CardTypesHolder.instance;
  }

  public final void parseCardTypes(JSONObject config) {
    if ((config == null) || (!config.has("card_types")))
      return;
    // A null config or one without card_types keeps the previous list; otherwise the list is
    // replaced. On a JSONException midway, the types parsed before it stay and description keeps
    // its old value, since card_desc is read last.
    this.cardTypeList.clear();
    try {
      JSONArray cardTypers = config.getJSONArray("card_types");
      for (int k = 0; k < cardTypers.length(); k++) {
        CardType type = new CardType();
        JSONObject cardType = cardTypers.getJSONObject(k);
        // Every key read with a get method is required; a missing one throws and ends the whole
        // parse.
        type.typeId = cardType.getString("card_type_id");
        type.typeName = cardType.getString("card_type_name");
        JSONArray cardSubTpyes = cardType.getJSONArray("card_sub_types");
        for (int l = 0; l < cardSubTpyes.length(); l++) {
          JSONObject subType = cardSubTpyes.getJSONObject(l);
          CardSubType subTypeObj = new CardSubType();
          String subTypeName = subType.getString("sub_type_name");
          subTypeObj.numDigits = subType.getInt("num_digits");
          int subPwdDigits =  subType.getInt("pwd_digits");
          JSONArray subTypeAmount = subType.getJSONArray("amount");
          for (int m = 0; m < subTypeAmount.length(); m++) {
            subTypeObj.amounts.add(subTypeAmount.getInt(m));
          }
          type.subTypes.add(subTypeObj);
        }
        // collect the distinct amounts of all sub types
        if (type.subTypes.size() != 0) {
          Iterator subTypeIterator = type.subTypes.iterator();
          while (subTypeIterator.hasNext()) {
            CardSubType subType = (CardSubType) subTypeIterator.next();
            Iterator amountIterator = subType.amounts.iterator();
            while (amountIterator.hasNext()) {
              int amount = (Integer) amountIterator.next();
              // First-seen order is kept: sub types [10, 30] and [30, 50] give allAmounts [10, 30,
              // 50].
              if (!type.allAmounts.contains(amount)) {
                type.allAmounts.add(amount);
              }
            }
          }
        }
        this.cardTypeList.add(type);
      }
      this.description = config.getString("card_desc");
    } catch (JSONException e){
      e.printStackTrace();
    }
  }

  public String description;
  public ArrayList cardTypeList;

  private CardTypes() {
  }

  /**
   * The holder class creates the single instance when it is first initialized.
   */
  static final class CardTypesHolder {
    private static CardTypes instance = new CardTypes();
  }

  public final class CardType {
    public String typeId;
    public String typeName;
    public ArrayList subTypes;
    ArrayList allAmounts;

    public CardType() {
      this.subTypes = new ArrayList();
      this.allAmounts = new ArrayList();
    }

    /**
     * Returns true as soon as one sub type's largest amount reaches the value. With maxima 30 and
     * 50 and an amount of 40 the result is true; with no sub types it is false.
     */
    public final boolean hasAmountAtLeast(double amount) {
      Iterator iterator = this.subTypes.iterator();
      boolean hadAmountMoreThan;
      while (true) {
        if (iterator.hasNext()) {
          CardSubType subType = (CardSubType) iterator.next();
          if (subType.getMaxAmount() < amount)
            continue;
          hadAmountMoreThan = true;
          break;
        }
        hadAmountMoreThan = false;
        break;
      }

      return hadAmountMoreThan;
    }

    /**
     * Keeps allAmounts order: [10, 30, 50] with minAmount 25 gives [30, 50].
     */
    public final ArrayList getAmountsAtLeast(double minAmount) {
      ArrayList amounts = new ArrayList();
      Iterator iterator = this.allAmounts.iterator();
      while (true) {
        if (iterator.hasNext()) {
          int amount = (Integer) iterator.next();
          if (amount < minAmount)
            continue;
          amounts.add(Integer.valueOf(amount));

          continue;
        }
        return amounts;
      }
    }
  }

  public final class CardSubType {
    int numDigits;
    private int cachedMaxAmount = Integer.MIN_VALUE;
    ArrayList amounts = new ArrayList();

    /**
     * A null cardNumber throws NullPointerException.
     */
    public final boolean matchesLength(String cardNumber) {
      if (this.numDigits == cardNumber.length())
        return true;
      return false;
    }

    public final int getMaxAmount() {
      // The cached value is trusted only once it is positive. An empty list stores 0, and a zero
      // or negative result is recomputed on each call. Amounts [50, 100, 30] move it to 50, then
      // to 100, which is kept.
      if (this.cachedMaxAmount <= 0) {
        if (this.amounts.size() == 0) {
          this.cachedMaxAmount = 0;
        } else {
          Iterator amountIterator = this.amounts.iterator();
          while (amountIterator.hasNext()) {
            int amount = (Integer) amountIterator.next();
            if (amount <= this.cachedMaxAmount)
              continue;
            this.cachedMaxAmount = amount;
          }
        }
      }
      return this.cachedMaxAmount;
    }

    public final ArrayList filterAmounts(double minAmount) {
      ArrayList lst = new ArrayList();
      // A minimum above the largest amount returns an empty list at once; otherwise the matching
      // amounts keep list order and duplicates.
      if (minAmount > getMaxAmount())
        return lst;

      Iterator iterator = this.amounts.iterator();
      while (true) {
        if (!iterator.hasNext())
          break;
        int amount = ((Integer) iterator.next()).intValue();
        if (amount >= minAmount)
          lst.add(amount);
      }
      return lst;
    }
  }
}
