/*
 * Creates chart objects from a fixed set of jetchart graph classes. Each of the three
 * GraphTypeEnum constants holds a class loaded by name when that class initializes. createGraph
 * instantiates the class through its no-arg constructor, wraps it with no preset series and sets
 * its locale to the JVM default.
 */
package com.melsaro.topaz.charts.wrappers;

import com.jinsight.jetchart.GenericGraph;

import java.util.Locale;

public class GraphFactory
{

    public static GraphWrapper createGraph(GraphTypeEnum graphType) throws Exception
    {
        // newInstance needs a public no-arg constructor. Its checked exceptions pass out of
        // createGraph.
        GenericGraph g = (GenericGraph)graphType.type.newInstance();
        GraphWrapper wrap = new GraphWrapper(g);
        g.setLocale(Locale.getDefault());
        return wrap;
    }

    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    public static class GraphTypeEnum
    {
        private Class type;

        private GraphTypeEnum(Class type)
        {
            this.type = type;
        }

        public String toString()
        {
            return type.toString();
        }

        private static final String Graph = "com.jinsight.jetchart.Graph";
        private static final String ScatterGraph = "com.jinsight.jetchart.ScatterGraph";
        private static final String PieGraph = "com.jinsight.jetchart.PieGraph";

        /**
         * The loaded class is cached in a static field of GraphFactory, not of GraphTypeEnum, and
         * is loaded only while that field is still null.
         */
        public static final GraphTypeEnum GRAPH = new GraphTypeEnum(graphClass
                = graphClass == null ? loadClass(Graph) : graphClass);
        public static final GraphTypeEnum XY_GRAPH = new GraphTypeEnum(scatterGraphClass
                = scatterGraphClass == null ? loadClass(ScatterGraph) : scatterGraphClass);
        public static final GraphTypeEnum PIE_GRAPH = new GraphTypeEnum(pieGraphClass
                = pieGraphClass == null ? loadClass(PieGraph) : pieGraphClass);
    }

    static Class graphClass;
    static Class scatterGraphClass;
    static Class pieGraphClass;
}
