/*
 * Fluent builder that gathers an activity, an event subscriber, decrypted network ids, a default
 * id set and AdMob test devices, then passes them to a new BxAds in build. The setters can be
 * called in any order before build, and later calls overwrite earlier ones.
 * loadSettingsFromAndroidResources fills three of these values from app resources. It also keeps
 * the resource settings object, which build applies after everything else.
 */
package com.galvenor;

import android.app.Activity;

import com.galvenor.ads.AdNetworkIds;
import com.galvenor.encrypt.Enigma;

import java.io.IOException;
import java.security.GeneralSecurityException;

public class BxAdsBuilder {


    private AdNetworkIds networkIds;
    private BxAdsEventSubscriber subscriber;
    private  Activity activity;
    private  int defaultIdSet;
    private  String[] admobTestDevices;
    private AndroidResourceSettings resourceSettings;

    public BxAdsBuilder(Activity activity){

        this.activity = activity;
        this.networkIds = null;
        this.defaultIdSet = 0;
    }

    public BxAdsBuilder admobTestDevices(String[] devices){

        admobTestDevices = devices;
        return this;

    }

    /**
     * Decrypts the string with the key Enigma supplies and parses the resulting JSON into
     * AdNetworkIds. On a GeneralSecurityException or IOException the stack trace is printed and
     * networkIds keeps its previous value.
     */
    public BxAdsBuilder networkIdsEncrypted(String networksIdsEncryptedJson){
        try{

            String json = Enigma.decrypt(  networksIdsEncryptedJson,  Enigma.getEncryptedPassword());
            this.networkIds = (AdNetworkIds.DeSerializeAdPlacements(json));

        }
        catch (GeneralSecurityException e){
            e.printStackTrace();
        }
        catch (IOException e){
            e.printStackTrace();
        }

        return this;
    }

    public BxAdsBuilder defaultIdSet(int defaultIdSet){
        this.defaultIdSet = defaultIdSet;
        return this;
    }

    public BxAdsBuilder loadSettingsFromAndroidResources(){
        this.resourceSettings = new AndroidResourceSettings(activity);
        // default_ids_set falls back to the current defaultIdSet, so a value set earlier survives
        // a missing resource. The test devices, by contrast, are replaced outright, by an empty
        // array when that resource is absent.
        this.admobTestDevices(resourceSettings.getStringArrayConfig("admob_test_devices", new String[]{}))
                .networkIdsEncrypted(this.resourceSettings.getStringFromResources("networks_ids",""))
                .defaultIdSet(this.resourceSettings.getIntFromResources("default_ids_set", this.defaultIdSet));

        return this;

    }

    public BxAdsBuilder eventSubscriber(BxAdsEventSubscriber eventSubscriber){

            this.subscriber = eventSubscriber;
            return this;
    }

    public BxAds build(){

        BxAds bxAds = new BxAds();
        bxAds.init(this.activity);
        bxAds.setCallbackListener(this.subscriber);
        bxAds.setNetworkIds(this.networkIds, this.defaultIdSet);
        bxAds.addAdmobTestDevices(this.admobTestDevices);

        // resourceSettings is only assigned by loadSettingsFromAndroidResources, so builders
        // configured purely by hand skip this call.
        if (resourceSettings != null){
                bxAds.replaceSettingsFromCustomConfig(resourceSettings);
        }

        return bxAds;

    }
}
