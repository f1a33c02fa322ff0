/*
 * Creates series wrappers for a fixed list of jetchart series classes. SerieTypeEnum defines
 * eleven constants. Each holds a class that is loaded by name during enum initialization and
 * cached in a static field of SerieFactory. createSerie instantiates that class through its no-arg
 * constructor and then chooses the wrapper: the four XY types get XYSerieWrapper, PIE gets
 * PieSerieWrapper, and every other type a plain SerieWrapper. The wrapper chosen decides how
 * bindSerie later turns points into series values.
 */
package com.melsaro.topaz.charts.wrappers;

import com.jinsight.jetchart.AbstractSerie;
import com.jinsight.jetchart.PieSerie;
import com.jinsight.jetchart.ScatterSerie;

public class SerieFactory
{

    public static SerieWrapper createSerie(SerieTypeEnum serType) throws Exception
	{

		// newInstance needs a public no-arg constructor, and its checked exceptions pass out of
		// createSerie.
		AbstractSerie ser = (AbstractSerie)serType.type.newInstance();
		// Constants are compared by identity. This works because the private constructor leaves
		// the static instances as the only ones. The cast below needs each of these four classes
		// to be a ScatterSerie, or ClassCastException is thrown.
		if (serType == SerieTypeEnum.XY_BUBBLE
                || serType == SerieTypeEnum.XY_IMAGE
                || serType == SerieTypeEnum.XY_LINE
                || serType == SerieTypeEnum.XY_POINT)
            return new XYSerieWrapper((ScatterSerie)ser);
        else if (serType == SerieTypeEnum.PIE)
            return new PieSerieWrapper((PieSerie)ser);
        // For example, BAR matches no branch and ends up here, so its points are bound as one y
        // value each.
        return new SerieWrapper(ser);
	}

    /**
     * Turns the checked ClassNotFoundException into NoClassDefFoundError so field initializers can
     * call it. A missing class then makes SerieTypeEnum fail to initialize with that error.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
	
	/**
	 * toString gives the standard Class text, e.g. "class com.jinsight.jetchart.BarSerie" for BAR.
	 */
	public static class SerieTypeEnum
	{
		
		private Class type;
		
        private SerieTypeEnum(Class type)
        {
            this.type = type;
        }

        public String toString()
        {
            return type.toString();
        }

		/**
		 * These names are compile-time constants, so the constant initializers below can use them
		 * even though they run during the same class initialization.
		 */
		private static final String AreaSerie = "com.jinsight.jetchart.AreaSerie";
		private static final String BarSerie = "com.jinsight.jetchart.BarSerie";
		private static final String StackBarSerie = "com.jinsight.jetchart.StackBarSerie";
		private static final String ImageSerie = "com.jinsight.jetchart.ImageSerie";
		private static final String LineSerie = "com.jinsight.jetchart.LineSerie";
		private static final String PointSerie = "com.jinsight.jetchart.PointSerie";
		private static final String PieSerie = "com.jinsight.jetchart.PieSerie";
		private static final String BubbleSerie = "com.jinsight.jetchart.BubbleSerie";
		private static final String XYImageSerie = "com.jinsight.jetchart.XYImageSerie";
		private static final String XYLineSerie = "com.jinsight.jetchart.XYLineSerie";
		private static final String XYSerie = "com.jinsight.jetchart.XYSerie";

        /**
         * The assignment inside the argument caches the loaded class in the outer field. Those
         * fields start null, so each class is loaded once here.
         */
        public static final SerieTypeEnum AREA = new SerieTypeEnum(areaSerieClass
                = areaSerieClass == null ? loadClass(AreaSerie) : areaSerieClass);
        public static final SerieTypeEnum BAR = new SerieTypeEnum(barSerieClass
                = barSerieClass == null ? loadClass(BarSerie) : barSerieClass);
        public static final SerieTypeEnum STACK_BAR = new SerieTypeEnum(stackBarSerieClass
                = stackBarSerieClass == null ? loadClass(StackBarSerie) : stackBarSerieClass);
        /**
         * IAMGE is backed by ImageSerie, while XY_IMAGE is the separate XYImageSerie type wrapped
         * as XY.
         */
        public static final SerieTypeEnum IAMGE = new SerieTypeEnum(imageSerieClass
                = imageSerieClass == null ? loadClass(ImageSerie) : imageSerieClass);
        public static final SerieTypeEnum LINE = new SerieTypeEnum(lineSerieClass 
                = lineSerieClass == null ? loadClass(LineSerie) : lineSerieClass);
        public static final SerieTypeEnum POINT = new SerieTypeEnum(pointSerieClass
                = pointSerieClass == null ? loadClass(PointSerie) : pointSerieClass);
        public static final SerieTypeEnum PIE= new SerieTypeEnum(pieSerieClass
                = pieSerieClass == null ? loadClass(PieSerie) : pieSerieClass);
		public static final SerieTypeEnum XY_BUBBLE = new SerieTypeEnum(bubbleSerieClass
                = bubbleSerieClass == null ? loadClass(BubbleSerie) : bubbleSerieClass);
        public static final SerieTypeEnum XY_IMAGE = new SerieTypeEnum(xyImageSerieClass
                = xyImageSerieClass == null ? loadClass(XYImageSerie) : xyImageSerieClass);
        public static final SerieTypeEnum XY_LINE = new SerieTypeEnum(xyLineSerieClass
                = xyLineSerieClass == null ? loadClass(XYLineSerie) : xyLineSerieClass);
        public static final SerieTypeEnum XY_POINT = new SerieTypeEnum(xySerieClass
                = xySerieClass == null ? loadClass(XYSerie) : xySerieClass);
		
	}

    /**
     * Package-private caches, written only by the SerieTypeEnum initializers above.
     */
    static Class areaSerieClass;
    static Class barSerieClass;
    static Class stackBarSerieClass;
    static Class imageSerieClass;
    static Class lineSerieClass;
    static Class pointSerieClass;
    static Class pieSerieClass;
    static Class bubbleSerieClass;
    static Class xyImageSerieClass;
    static Class xyLineSerieClass;
    static Class xySerieClass;

}
