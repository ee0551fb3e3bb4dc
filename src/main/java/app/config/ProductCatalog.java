/*
 * Keeps the catalog of purchasable products and their license state. The constructor builds
 * sixteen LicenseChecker entries in a fixed order, tags the language packs with language indices,
 * keeps named references to the special products and starts a BillingManager connection. Billing
 * results come back through applySkuDetails, which attaches details by product id, and
 * applyPurchase, which works out each expiry date and stores it through AppPrefs. isLocked and
 * needsPurchase read the activation state of these entries, and the constructor needs AppState's
 * context and string resources.
 */
package app.config;

import android.database.Cursor;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import app.billing.LicenseChecker;
import app.database.App;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import ru.code_samples.obraztsov_develop.codesamples_cplus.R;

/**
 * Хранилище информации о доступных к покупке продуктах.
 *
 * Класс хранит и предоставляет:
 * список доступных продуктов;
 * информацию о покупках и подписках.
 */
public class ProductCatalog {
    /**
     * Order is fixed by the constructor: full version at 0, subscriptions at 1 and 2, language
     * packs at 3 to 13, copy ability at 14 and topic unlock at 15; the named fields are taken by
     * these positions.
     */
    public final List<LicenseChecker> products;
    public LicenseChecker full_version;
    public LicenseChecker one_month;
    public LicenseChecker three_month;
    public LicenseChecker code_copy;
    public LicenseChecker unlock_topics;
    public BillingManager catalogUpdater;

    public ProductCatalog() {
        // Only the full version, subscriptions, copy ability and topic unlock get the flavor
        // suffix; the language pack ids are fixed.
        String p = "ru.example_dev.code_samples" + AppState.getFlavorSuffix();  // префикс для ключей product id

        LicenseChecker[] localProducts = {
                new LicenseChecker(p + ".full_version",
                        AppState.getString(R.string.full_version_title),
                        AppState.getString(R.string.full_version_desc), 2.99),

                new LicenseChecker(p + ".full_version_subscription_1",
                        AppState.getString(R.string.full_version_title),
                        AppState.getString(R.string.full_version_desc_1month), 0.99),

                new LicenseChecker(p + ".full_version_subscription_3",
                        AppState.getString(R.string.full_version_title),
                        AppState.getString(R.string.full_version_desc_3month), 1.99),

                new LicenseChecker("ru.example_dev.code_samples.swift_samples",
                        AppState.getString(R.string.swift_samples_title),
                        AppState.getString(R.string.swift_samples_desc), 0.99),

                new LicenseChecker("ru.example_dev.code_samples.java_samples",
                        AppState.getString(R.string.java_samples_title),
                        AppState.getString(R.string.java_samples_desc), 0.99),

                new LicenseChecker("ru.example_dev.code_samples.csharp_samples",
                        AppState.getString(R.string.csharp_samples_title),
                        AppState.getString(R.string.csharp_samples_desc), 0.99),

                new LicenseChecker("ru.example_dev.code_samples.objective_c_samples",
                        AppState.getString(R.string.obj_c_samples_title),
                        AppState.getString(R.string.obj_c_samples_desc), 0.99),

                new LicenseChecker("ru.example_dev.code_samples.cplus_samples",
                        AppState.getString(R.string.cplus_samples_title),
                        AppState.getString(R.string.cplus_samples_desc), 0.99),

                new LicenseChecker("ru.example_dev.code_samples.python_samples",
                        AppState.getString(R.string.python_samples_title),
                        AppState.getString(R.string.python_samples_desc), 0.99),

                new LicenseChecker("ru.example_dev.code_samples.java_script_samples",
                        AppState.getString(R.string.java_script_samples_title),
                        AppState.getString(R.string.java_script_samples_desc), 0.99),

                new LicenseChecker("ru.example_dev.code_samples.golang_samples",
                        AppState.getString(R.string.golang_samples_title),
                        AppState.getString(R.string.golang_samples_desc), 0.99),

                new LicenseChecker("ru.example_dev.code_samples.kotlin_samples",
                        AppState.getString(R.string.kotlin_samples_title),
                        AppState.getString(R.string.kotlin_samples_desc), 0.99),

                new LicenseChecker("ru.example_dev.code_samples.php_samples",
                        AppState.getString(R.string.php_samples_title),
                        AppState.getString(R.string.php_samples_desc), 0.99),

                new LicenseChecker("ru.example_dev.code_samples.sql_samples",
                        AppState.getString(R.string.sql_samples_title),
                        AppState.getString(R.string.sql_samples_desc), 0.99),

                new LicenseChecker(p + ".code_copy_ability",
                        AppState.getString(R.string.copy_ability_title),
                        AppState.getString(R.string.copy_ability_desc), 0.99),

                new LicenseChecker(p + ".unlock_topics",
                        AppState.context.getString(R.string.unlock_topics_title),
                        AppState.context.getString(R.string.unlock_topics_desc), 0.99)
        };

        // Номера языков, к которым относятся наборы примеров
        localProducts[3].langIndex = 1;
        // Packs 3 to 13 get indices 1 to 11, the same numbers showQuestion switches on and
        // isLocked compares with AppState.cachedIndex.
        localProducts[4].langIndex = 2;
        localProducts[5].langIndex = 3;
        localProducts[6].langIndex = 4;
        localProducts[7].langIndex = 5;
        localProducts[8].langIndex = 6;
        localProducts[9].langIndex = 7;
        localProducts[10].langIndex = 8;
        localProducts[11].langIndex = 9;
        localProducts[12].langIndex = 10;
        localProducts[13].langIndex = 11;

        products = new ArrayList<>(Arrays.asList(localProducts));

        full_version = products.get(0);
        one_month = products.get(1);
        three_month = products.get(2);
        code_copy = products.get(14);
        unlock_topics = products.get(15);

        // Запрос количества платных тем; результат не используется
        if (AppState.getLanguage() != SampleLanguage.Universal) {
            Cursor cursor = App.getInstance().getDatabase()
                    .rawQuery("select count(*) from topic where   topic.need_pay <> 0", null);
            cursor.moveToFirst();
            cursor.getInt(0);
        }

        if (catalogUpdater == null)
            catalogUpdater = new BillingManager(this);

        // Started only after products and the named fields are filled in.
        catalogUpdater.startConnection();
    }

    public boolean isLocked() {
        // Returns true at once when skipAd is false, when needsPurchase is true or when topic
        // unlock is active; edition Yes with 5 credits is not ad-free, so it returns true.
        // Otherwise the result comes from an activated product whose langIndex equals the current
        // cachedIndex.
        boolean skipAd = (AppState.getEdition() != Tristate.Yes) || AppPrefs.isAdFree();
        if (!skipAd || needsPurchase() || unlock_topics.isActivated())
            return true;

        int index = AppState.cachedIndex;
        boolean productLocked = false;
        for (LicenseChecker product : products) {
            if (product.langIndex == index && product.isActivated()) {
                productLocked = true;
            }
        }

        return (needsPurchase() || productLocked);
    }

    public void showQuestion(int index) {
        String msg;
        int nameId;
        // Non-Universal builds ask one pay-topic question; Universal maps indices 1 to 11 to their
        // pack question, and any other index shows an empty message.
        if (AppState.getLanguage() != SampleLanguage.Universal) {
            nameId = R.string.pay_topic_question;
        } else {
            switch (index) {
                case 1:
                    nameId = R.string.swift_samples_question;
                    break;
                case 2:
                    nameId = R.string.java_samples_question;
                    break;
                case 3:
                    nameId = R.string.csharp_samples_question;
                    break;
                case 4:
                    nameId = R.string.obj_c_samples_question;
                    break;
                case 5:
                    nameId = R.string.cplus_samples_question;
                    break;
                case 6:
                    nameId = R.string.python_samples_question;
                    break;
                case 7:
                    nameId = R.string.java_script_samples_question;
                    break;
                case 8:
                    nameId = R.string.golang_samples_question;
                    break;
                case 9:
                    nameId = R.string.kotlin_samples_question;
                    break;
                case 10:
                    nameId = R.string.php_samples_question;
                    break;
                case 11:
                    nameId = R.string.sql_samples_question;
                    break;
                default:
                    nameId = 0;
                    break;
            }
        }
        msg = (nameId != 0) ? AppState.getString(nameId) : "";

        AppState.showConfirmDialog("", msg, PurchaseQuestionListener.INSTANCE, null);
    }

    /**
     * Рассчитать дату окончания действия подписки на основании произведённого платежа.
     * Если рассчитанная дата больше сохранённой, обновить её.
     *
     * @param p покупка или продление подписки
     */
    public void applyPurchase(Purchase p) {
        for (LicenseChecker s : products) {
            // Products with no attached details are skipped.
            if (s.salt.equals(p.b()) && s.skuDetails != null) {
                Date purchaseTime = new Date(p.c.optLong("purchaseTime"));
                Calendar cal = Calendar.getInstance();
                cal.setTime(purchaseTime);
                Date currentTime = new Date();

                // Сдвигать дату на период подписки, пока она не превысит текущую
                while (cal.getTime().before(currentTime)) {
                    switch (s.skuDetails.b.optString("subscriptionPeriod")) {
                        case "P1W":
                            cal.add(Calendar.HOUR, 168);
                            break;
                        case "P1M":
                            cal.add(Calendar.MONTH, 1);
                            break;
                        case "P3M":
                            cal.add(Calendar.MONTH, 3);
                            break;
                        case "P6M":
                            cal.add(Calendar.MONTH, 6);
                            break;
                        case "P1Y":
                            cal.add(Calendar.YEAR, 1);
                            break;
                        default:
                            // An in-app product has no period: its date is now.
                            cal.setTime(currentTime);
                            break;
                    }
                }

                s.trialEnd = cal.getTime();
                String deviceHash = s.getDeviceHash();
                // Only a later date is saved, so an older purchase never shortens the stored
                // expiry.
                if (s.trialEnd.after(AppPrefs.getSubscriptionDate(deviceHash)))
                    AppPrefs.saveDate(s.trialEnd, "subscriptionDate" + deviceHash);
            }
        }
    }

    public void applySkuDetails(List<SkuDetails> skuDetailsList) {
        // Attaches to each product the details whose id equals its salt; products with no match
        // keep what they had, possibly null.
        for (LicenseChecker s : products) {
            for (SkuDetails skuDetails : skuDetailsList) {
                String id = skuDetails.a();
                if (s.salt.equals(id)) {
                    s.skuDetails = skuDetails;
                }
            }
        }
    }

    public LicenseChecker findProduct(String SKU) {
        // Returns the first product with that id, or null.
        for (LicenseChecker product : products) {
            if (product.salt.equals(SKU)) {
                return product;
            }
        }
        return null;
    }

    public List<String> getProductIds() {
        List<String> result = new ArrayList<>();
        for (LicenseChecker s : products)
            result.add(s.salt);
        return result;
    }

    public boolean needsPurchase() {
        // True when the full version or either subscription is activated.
        return full_version.isActivated() || one_month.isActivated() || three_month.isActivated();
    }

}
