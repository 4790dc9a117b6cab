/*
 * Lists fixed screen profiles, each giving a pixel width, pixel height, pixels per inch and a
 * density factor.
 */
package eu.evteto.mobile;

public enum Device {
    Desktop(800,480,99, 0.6f),
    Nexus4(1280,768,318, 2.0f),
    Nexus5(1920,1080,445, 2.78125f),
    GalaxyS(800,480,233, 1.45625f),
    HTCDesire(800,480,252, 1.575f),
    HTCOne(1920,1080,468, 2.925f),
    GalaxyS2(800,480,219, 1.36875f),
    GalaxyS3(1280,720,306, 1.9125f),
    GalaxyS4(1920,1080,441, 2.75625f),
    MotoG(1280,720,329, 2.0f),
    Nexus7_2012(1280,800,216, 1.35f),
    Nexus7_2013(1920,1200,323, 2.01875f),
    Nexus10(2560,1600,300, 1.875f),
    GalaxyTab10_1(1280,800,149, 0.93125f),
    GalaxyNote10_1(1280,800,149, 0.93125f),
    GalaxyNote2014(2560,1600,299, 1.86875f);

    public final int width;
    public final int height;
    public final int ppi;
    /**
     * For most entries the density equals ppi / 160, for example 445 / 160 = 2.78125, though a
     * few, such as the 318 ppi entry, store 2.0 instead.
     */
    public final float density;

    private Device(int width, int height, int ppi, float density) {
        this.width = width;
        this.height = height;
        this.ppi = ppi;
        this.density = density;
    }
}
