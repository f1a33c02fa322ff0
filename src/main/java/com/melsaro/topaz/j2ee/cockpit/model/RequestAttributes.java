/*
 * Names of the attributes that actions and JSP pages exchange. These include the tree root nodes
 * and captions, aggregate ids, the current tree path, page selection, the default node name,
 * string cutters and HTML errors. The keys are plain strings, so a writer and a reader only meet
 * when both use the same constant rather than a retyped literal.
 */
package com.melsaro.topaz.j2ee.cockpit.model;

/**
 *  Possible JSP Atributes
 *
 */
public class RequestAttributes
{

    public RequestAttributes()
    {
    }

    /**
     * request attributes
     */
    public static final String ROOT_NODE = "root_node";
    /**
     * Right and left variants let one page carry the two trees side by side under separate keys.
     */
    public static final String RIGHT_ROOT_NODE = "right_root_node";
    public static final String LEFT_ROOT_NODE = "left_root_node";
    public static final String RIGHT_TREE_CAPTION_ATTR = "right_tree_caption";
    public static final String LEFT_TREE_CAPTION_ATTR = "left_tree_caption";
    public static final String TREE_CAPTION_ATTR = "tree_caption";
    public static final String AGGR_ID = "aggr_id";
    public static final String LEFT_TREE_AGGR = "left_tree_aggr";
    public static final String RIGHT_TREE_AGGR = "right_tree_aggr";
    public static final String CURRENT_TREE_PATH = "current_tree_path";
    public static final String PAGE_SELECTOR = "page_selector";
    /**
     * First- and second-level page keys sit beside PAGE_SELECTOR, which names the attribute that
     * selects between pages.
     */
    public static final String FIRST_LEVEL_PAGE = "first_level_page";
    public static final String SECOND_LEVEL_PAGE = "second_level_page";
    public static final String DEFAULT_NODE_NAME = "default_node_name";
    public static final String STRING_CUTTER = "string_cutter";
    public static final String TREE_CAPTION_STRING_CUTTER = "tree_caption_string_cutter";
    public static final String HTML_ERRORS = "html_errors";
}
