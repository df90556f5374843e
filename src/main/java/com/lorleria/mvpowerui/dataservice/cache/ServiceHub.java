/*
 * Process-wide holder of the UI layer's caches and the edit factory. It is created once, lazily,
 * through an initialisation-on-demand holder class. The constructor gets a CacheFactory and the
 * application context from MVUConfigure. It creates playerService first, because the sticker and
 * loader caches built after it are given that instance. The static getAppConfigure and
 * getMVEConfigure helpers return null instead of throwing when their configuration singletons
 * fail.
 */
package com.lorleria.mvpowerui.dataservice.cache;

import android.content.Context;

import com.lorleria.mvpowerlibrary.wrapper.MVEConfigure;
import com.lorleria.mvpowerlibrary.wrapper.MVEException;
import com.lorleria.mvpowerlibrary.wrapper.MVEGlobalFactory;
import com.lorleria.mvpowerlibrary.wrapper.edit.MVEEditFactory;
import com.lorleria.mvpowerlibrary.wrapper.edit.MVEEditFactoryXKX;
import com.lorleria.mvpowerui.material.MaterialCache;
import com.lorleria.mvpowerui.publish.MVUConfigure;

public class ServiceHub {
    private MusicCache resourceCache;
    private ResourceManager themeManager;
    private StickerDataSource effectService;
    private LocalListCache playerService;
    private BeautyParams beautyParams;
    public MusicCache getResourceCache() {
        return resourceCache;
    }

    public ResourceManager getThemeManager() {
        return themeManager;
    }

    public StickerDataSource getEffectService() {
        return effectService;
    }

    public BeautyParams getBeautyParams() {
        return beautyParams;
    }

    public void setBeautyParams(BeautyParams beautyParams) {
        this.beautyParams = beautyParams;
    }

    public LocalListCache getPlayerService() {
        return playerService;
    }

    public MaterialCache getEditCore() {
        return editCore;
    }

    private MaterialCache editCore;

    public MVEEditFactoryXKX getEditFactory() {
        return editFactory;
    }

    private MVEEditFactoryXKX editFactory;

    /**
     * Returns a new DefaultCacheFactory on every call. The constructor calls it once.
     */
    public static CacheFactory createServiceFactory() {
        return new DefaultCacheFactory();
    }

    /**
     * The first call loads Holder and runs the constructor exactly once, through JVM class
     * initialisation. Later calls return the same instance.
     */
    public static final ServiceHub getInstance() {
        return Holder.INSTANCE;
    }

    private ServiceHub(){
        CacheFactory factory=createServiceFactory();
        // MVUConfigure must already be initialised. Otherwise getAppConfigure returns null and
        // this line throws a NullPointerException inside class initialisation. Later calls then
        // fail with NoClassDefFoundError instead of retrying.
        Context context=getAppConfigure().getApplicationContext();

        resourceCache=new MusicCache();
        themeManager=new ResourceManager(context);
        // Must come before the next two lines, which receive playerService as a dependency.
        playerService=factory.createStickerCache(context);
        effectService=factory.createSecondaryCache(context,playerService);
        editCore=factory.createLoader(context,playerService);

        // Assumes the global factory returns an MVEEditFactoryXKX for the XKX type. Otherwise the
        // cast throws ClassCastException.
        editFactory = (MVEEditFactoryXKX) MVEGlobalFactory.createEditFactory(MVEEditFactory.FactoryType.XKX);
    }
    /**
     * Returns null, after printing the stack trace, when MVUConfigure.getInstance throws
     * MVEException.
     */
    public static MVUConfigure getAppConfigure(){
        MVUConfigure configure=null;
        try {
            configure=MVUConfigure.getInstance();
        } catch (MVEException e){
            e.printStackTrace();
        }
        return configure;
    }
    /**
     * Same pattern as getAppConfigure for the MVEConfigure singleton: null on MVEException.
     */
    public static MVEConfigure getMVEConfigure(){
        MVEConfigure configure=null;
        try {
            configure=MVEConfigure.getInstance();
        } catch (MVEException e){
            e.printStackTrace();
        }
        return configure;
    }

    /**
     * Holding INSTANCE in a nested class delays construction until getInstance first touches
     * Holder.
     */
    private static class Holder {
        private static final ServiceHub INSTANCE = new ServiceHub();
    }

}
