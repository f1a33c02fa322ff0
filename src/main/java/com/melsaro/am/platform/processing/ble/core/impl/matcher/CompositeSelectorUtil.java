/*
 * Evaluates trees of logical selectors against a sample and rewrites such trees in place into an
 * OR of AND clauses. Evaluation looks up a checker for the node's logical operation in a static
 * map. The NAND and NOR checkers invert the AND and OR checkers. AND and OR recurse through
 * isSatisfied for child trees and call SelectorUtil for leaf conditions. toDNF runs three passes
 * in a fixed order: NAND and NOR nodes are rewritten with negated children, every node is turned
 * bottom-up into OR form by flattening or distributing, and the result is pruned of duplicate and
 * absorbed terms.
 */
package com.melsaro.am.platform.processing.ble.core.impl.matcher;

import com.melsaro.am.platform.processing.ble.calculation.SampleWrapper;
import com.melsaro.am.platform.processing.ble.core.impl.matcher.selector.SelectorFactory;
import com.melsaro.am.platform.processing.ble.expression.LogicalOp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class CompositeSelectorUtil
{
  /**
   * Maps each LogicalOp to its checker. The static block at the end fills it, and any operation
   * missing from it makes isSatisfied throw.
   */
  private static final HashMap _lopCheckers;

  /**
   * A null selector or a null operation yields false. An operation that has no checker raises
   * UnsupportedOperationException.
   */
  public static boolean isSatisfied(CompositeSelector cSelector, SampleWrapper sample)
  {
    boolean ret = false;

    if (cSelector != null) {
      LogicalOp operation = cSelector.getLogicalOperation();

      if (operation != null) {
        LogicalOperationChecker checker = (LogicalOperationChecker) _lopCheckers.get(operation);

        if (checker != null) {
          ret = checker.checkOperation(sample, cSelector);
        } else {
          throw new UnsupportedOperationException(operation + " Is not supported");
        }
      }
    }

    return ret;
  }

  private interface LogicalOperationChecker
  {
    boolean checkOperation(SampleWrapper sample, CompositeSelector selector);
  }

  /**
   * Looks up the OR checker when called, not when built, evaluates OR over the same children and
   * inverts it. For example, with both children false, OR gives false and NOR gives true.
   */
  private static final LogicalOperationChecker _NOROperationChecker = new LogicalOperationChecker() {
    public boolean checkOperation(SampleWrapper sample, CompositeSelector selector)
    {
      return !((LogicalOperationChecker) _lopCheckers.get(LogicalOp.OR)).checkOperation(sample, selector);
    }
  };

  private static final LogicalOperationChecker _NANDOperationChecker = new LogicalOperationChecker() {
    public boolean checkOperation(SampleWrapper sample, CompositeSelector selector)
    {
      return !((LogicalOperationChecker) _lopCheckers.get(LogicalOp.AND)).checkOperation(sample, selector);
    }
  };
  /**
   * Child trees are tried before leaves, and the first satisfied one returns true. Each leaf is
   * checked against the sample's value for that leaf's key. A node with no children of either kind
   * gives false.
   */
  private static final LogicalOperationChecker _OROperationChecker = new LogicalOperationChecker() {
    public boolean checkOperation(SampleWrapper sample, CompositeSelector selector)
    {
      Iterator cSelectors = selector.getCompositeSelectors().iterator(), selectors;
      while (cSelectors.hasNext()) {
        CompositeSelector childCSelector = (CompositeSelector) cSelectors.next();

        if (isSatisfied(childCSelector, sample)) {
          return true;
        }
      }

      selectors = selector.getSelectors().iterator();
      while (selectors.hasNext()) {
        Selector childSelector = (Selector) selectors.next();

        if (SelectorUtil.isSatisfied(childSelector, sample.getValue(childSelector.getKey()))) {
          return true;
        }
      }

      return false;
    }
  };

  /**
   * Returns false at the first failing child. It returns true only when every child passes and at
   * least one child exists, so an empty node gives false.
   */
  private static final LogicalOperationChecker _ANDOperationChecker = new LogicalOperationChecker() {
    public boolean checkOperation(SampleWrapper sample, CompositeSelector selector)
    {
      Iterator cSelectors = selector.getCompositeSelectors().iterator(), selectors;
      while (cSelectors.hasNext()) {
        CompositeSelector childCSelector = (CompositeSelector) cSelectors.next();

        if (!isSatisfied(childCSelector, sample)) {
          return false;
        }
      }

      selectors = selector.getSelectors().iterator();
      while (selectors.hasNext()) {
        Selector childSelector = (Selector) selectors.next();

        if (!SelectorUtil.isSatisfied(childSelector, sample.getValue(childSelector.getKey()))) {
          return false;
        }
      }

      if ((selector.getCompositeSelectorsCount() == 0) && (selector.getSelectorsCount() == 0)) {
        return false;
      } else {
        return true;
      }
    }
  };

  static {
    // Static initializers run in textual order, so all four checker fields above are already set
    // when the map is filled.
    _lopCheckers = new HashMap();
    _lopCheckers.put(LogicalOp.AND, _ANDOperationChecker);
    _lopCheckers.put(LogicalOp.OR, _OROperationChecker);
    _lopCheckers.put(LogicalOp.NAND, _NANDOperationChecker);
    _lopCheckers.put(LogicalOp.NOR, _NOROperationChecker);
  }

  /**
   * Mutates the given tree and returns the same instance. convertToNF must come first because
   * convertToDNF treats every non-AND node as OR. optimizeDNF expects the root to be OR form:
   * leaves plus AND clauses.
   */
  public static CompositeSelector toDNF(CompositeSelector selector)
  {
    convertToNF(selector);
    convertToDNF(selector);
    optimizeDNF(selector);

    return selector;
  }

  /**
   * Rebuilds the composite structure recursively with the same operations, while the Selector
   * leaves are shared rather than duplicated. This gives each distributed clause its own lists to
   * receive extra leaves.
   */
  public static CompositeSelector createShallowCopy(CompositeSelector origSelector)
  {
    CompositeSelector ret = new CompositeSelector(origSelector.getLogicalOperation());

    Iterator cSelectors = origSelector.getCompositeSelectors().iterator();
    while (cSelectors.hasNext()) {
      CompositeSelector subSel = createShallowCopy((CompositeSelector) cSelectors.next());
      ret.addCompositeSelector(subSel);
    }

    Iterator selectors = origSelector.getSelectors().iterator();
    while (selectors.hasNext()) {
      ret.addSelector((Selector) selectors.next());
    }

    return ret;
  }

  /**
   * Applies De Morgan: NAND(a, b) becomes OR(not a, not b) and NOR becomes AND of the negations.
   * Children are negated before the recursion, so a child whose flipped operation is NAND or NOR
   * is rewritten in turn.
   */
  private static void convertToNF(CompositeSelector cSelector)
  {
    if (cSelector.getLogicalOperation() == LogicalOp.NAND) {
      cSelector.setLogicalOperation(LogicalOp.OR);
      negateCompositeSelector(cSelector);
    } else if (cSelector.getLogicalOperation() == LogicalOp.NOR) {
      cSelector.setLogicalOperation(LogicalOp.AND);
      negateCompositeSelector(cSelector);
    }
    for (int i = cSelector.getCompositeSelectors().size(); --i >= 0;) {
      convertToNF((CompositeSelector) cSelector.getCompositeSelectors().get(i));
    }
  }

  /**
   * Each leaf is replaced in its list slot by a new selector with the same key and value and the
   * negative operation. A composite child only gets its operation flipped, because convertToNF's
   * recursion then rewrites that child's contents.
   */
  private static void negateCompositeSelector(CompositeSelector cSelector)
  {
    for (int i = cSelector.getSelectors().size(); --i >= 0;) {
      Selector sel = (Selector) cSelector.getSelectors().get(i);
      sel = SelectorFactory.createSelector(sel.getKey(), sel.getOperation().getNegative(), sel.getValue());
      cSelector.getSelectors().set(i, sel);
    }
    for (int i = cSelector.getCompositeSelectors().size(); --i >= 0;) {
      CompositeSelector cSel = (CompositeSelector) cSelector.getCompositeSelectors().get(i);
      cSel.setLogicalOperation(cSel.getLogicalOperation().getNegative());
    }
  }

  /**
   * Post-order: every child is already in OR form before this node flattens or distributes it.
   */
  private static void convertToDNF(CompositeSelector cSelector)
  {
    Iterator cSelectors = cSelector.getCompositeSelectors().iterator();
    while (cSelectors.hasNext()) {
      CompositeSelector childCSelector = (CompositeSelector) cSelectors.next();

      convertToDNF(childCSelector);
    }

    if (cSelector.getLogicalOperation() == LogicalOp.AND) {
      handleDNF_AND(cSelector);
    } else {
      handleDNF_OR(cSelector);
    }
  }

  private static void optimizeDNF(CompositeSelector root)
  {
    // Edits the lists returned by the root's getters directly rather than building new ones.
    List selectors = root.getSelectors();
    List clauses = root.getCompositeSelectors();

    //remove duplicate selectors:
    for (int i = 0; i < selectors.size() - 1; i++) {
      // Removing index i rather than j keeps the later copy. The i-- makes the next pass examine
      // the element shifted into i, so [a, b, a] becomes [b, a].
      Selector remCandidate = (Selector) selectors.get(i);
      loop:
      for (int j = i + 1; j < selectors.size(); j++) {
        if (SelectorUtil.isEquivalent(remCandidate, (Selector) selectors.get(j))) {
          selectors.remove(i--);
          break loop;
        }
      }
    }
    //optimize the ORed clauses:
    for (int i = 0; i < clauses.size(); i++) {
      CompositeSelector cSelector = (CompositeSelector) clauses.get(i);
      List clauseSelectors = cSelector.getSelectors();
      //remove duplicates within one clause:
      for (int j = 0; j < clauseSelectors.size() - 1; j++) {
        Selector remCandidate = (Selector) clauseSelectors.get(j);
        loop:
        for (int k = j + 1; k < clauseSelectors.size(); k++) {
          if (SelectorUtil.isEquivalent(remCandidate, (Selector) clauseSelectors.get(k))) {
            clauseSelectors.remove(j--);
            break loop;
          }
        }
      }
      // Under the OR root, a one-leaf AND clause equals its leaf, so the leaf joins the top-level
      // leaves. The i-- rereads the clause shifted into this index.
      if (clauseSelectors.size() == 1) { //move the OR clauses with only one Selector outside the composite selector:
        selectors.add(clauseSelectors.get(0));
        clauses.remove(i--);
      }
    }
    //remove ORed clauses which contain selectors from external nodes:
    for (int i = 0; i < selectors.size(); i++) {
      // Absorption: x OR (x AND y) equals x, so any clause containing a top-level leaf is dropped.
      // The j-- compensates for the shift.
      Selector selector = (Selector) selectors.get(i);
      for (int j = 0; j < clauses.size(); j++) {
        List clauseSelectors = ((CompositeSelector) clauses.get(j)).getSelectors();
        for (int k = 0; k < clauseSelectors.size(); k++) {
          if (SelectorUtil.isEquivalent(selector, (Selector) clauseSelectors.get(k))) {
            clauses.remove(j--);
            break;
          }
        }
      }
    }
    //remove the redundant ORed trees: (OR (AND(A, B, C)(D, E)), (AND(A, B)(D, E)), (AND(A, B)(D, E)) ==> (OR (AND(A, B)(D, E))):
    for (int i = 0; i < clauses.size(); i++) {
      // A clause whose leaves include all leaves of another clause is implied by that clause and
      // is removed. Of two identical clauses the earlier one is removed, and the later one
      // survives once it has no partner.
      CompositeSelector remCandidate = (CompositeSelector) clauses.get(i);
      loop:
      for (int j = 0; j < clauses.size(); j++) {
        CompositeSelector remover = (CompositeSelector) clauses.get(j);
        if (i != j && isSubsetOf(remover, remCandidate)) {
          clauses.remove(i--);
          break loop;
        }
      }
    }
  }

  /**
   * True when every leaf of first has an equivalent leaf in second. Only leaf selectors are
   * compared and composite children are ignored. The size test is an early exit.
   */
  private static boolean isSubsetOf(CompositeSelector first, CompositeSelector second)
  {
    List firstSelectors = first.getSelectors();
    List secondSelectors = second.getSelectors();

    if (firstSelectors.size() > secondSelectors.size()) {
      return false;
    }

    for (int i = 0; i < firstSelectors.size(); i++) {
      Selector firstSel = (Selector) firstSelectors.get(i);
      boolean found = false;

      for (int j = 0; j < secondSelectors.size(); j++) {
        Selector secondSel = (Selector) secondSelectors.get(j);

        if (SelectorUtil.isEquivalent(firstSel, secondSel)) {
          found = true;
          break;
        }
      }

      if (!found) {
        return false;
      }
    }

    return true;
  }

  /**
   * Each child is already in OR form, so its AND clauses become this node's composite children and
   * its leaves join this node's leaves. The child's own operation is not consulted. For example,
   * OR(a, OR(b, AND(c, d))) becomes OR(a, b, AND(c, d)).
   */
  private static void handleDNF_OR(CompositeSelector cSelector)
  {
    ArrayList newCSelectors = new ArrayList();
    Iterator cSelectors = cSelector.getCompositeSelectors().iterator();

    while (cSelectors.hasNext()) {
      CompositeSelector childCSelector = (CompositeSelector) cSelectors.next();
      Iterator childCSelectors = childCSelector.getCompositeSelectors().iterator();

      while (childCSelectors.hasNext()) {
        CompositeSelector grandChildCSelector = (CompositeSelector) childCSelectors.next();

        newCSelectors.add(grandChildCSelector);
      }

      Iterator childSelectors = childCSelector.getSelectors().iterator();
      while (childSelectors.hasNext()) {
        Selector grandChildSelector = (Selector) childSelectors.next();

        cSelector.addSelector(grandChildSelector);
      }
    }

    cSelector.setCompositeSelectors(newCSelectors);
  }

  /**
   * Distributes AND over the already-converted children and turns this node into an OR of clauses.
   * For example, AND(a, OR(x, y)) becomes OR(AND(a, x), AND(a, y)).
   */
  private static void handleDNF_AND(CompositeSelector root)
  {
    root.setLogicalOperation(LogicalOp.OR);
    ArrayList newSelectors = new ArrayList();

    //create first AND composite selector and move all the first selectors to it:
    CompositeSelector first = new CompositeSelector(LogicalOp.AND);
    newSelectors.add(first);
    Iterator selectors = root.getSelectors().iterator();
    while (selectors.hasNext()) {
      Selector selector = (Selector) selectors.next();

      first.addSelector(selector);
    }

    //now copy 2nd level exp to many AND selectors
    Iterator level2 = root.getCompositeSelectors().iterator();
    while (level2.hasNext()) {
      CompositeSelector level2CSelector = (CompositeSelector) level2.next();
      // This is the child's term count minus one, because the clauses already in the list serve as
      // the first block. A child with 2 leaves and 1 clause gives 2 copies, tripling the list. A
      // child with no terms gives -1, so no copies are made and nothing is added.
      int numofcopies = level2CSelector.getSelectorsCount() + level2CSelector.getCompositeSelectorsCount() - 1;
      /*
      Now add to each copied AND selector, its selectors(clauses)
       */
      int origSize = newSelectors.size();
      copySelectors(newSelectors, numofcopies);
      applyDNFLevel3Selectors(level2CSelector, origSize, newSelectors);// add the sub or nodes to the list
    }

    root.setCompositeSelectors(newSelectors);
    root.setSelectors(null);//no more selectors !
  }

  /**
   * Term k is applied to the block of indices k*origSize up to (k+1)*origSize-1, with leaves first
   * and then composite terms, continuing the same count. An AND term merges its leaves into each
   * target, while any other composite is attached as a shared child.
   */
  private static void applyDNFLevel3Selectors(CompositeSelector level2CSelector, int origSize, ArrayList targetList)
  {
    int count = 0;
    Iterator level3 = level2CSelector.getSelectors().iterator();
    while (level3.hasNext()) {//add 3rd level selectors
      Selector level3Selector = (Selector) level3.next();

      for (int i = 0; i < origSize; i++) {
        CompositeSelector target = (CompositeSelector) targetList.get(count * origSize + i);
        target.addSelector(level3Selector);
      }
      count++;
    }
    level3 = level2CSelector.getCompositeSelectors().iterator();
    while (level3.hasNext()) {//add 3rd level  OR subtrees:
      CompositeSelector level3CSelector = (CompositeSelector) level3.next();

      for (int i = 0; i < origSize; i++) {
        CompositeSelector target = (CompositeSelector) targetList.get(count * origSize + i);

        if (level3CSelector.getLogicalOperation() == LogicalOp.AND) {//add all AND subtrees except the OR subtress:
          for (Iterator level4 = level3CSelector.getSelectors().iterator(); level4.hasNext();) {
            Selector level4Selector = (Selector) level4.next();
            target.addSelector(level4Selector);
          }
        } else {
          target.addCompositeSelector(level3CSelector);
        }
      }

      count++;
    }
  }

  /*
  Appends numOfCopies shallow copies of the original entries to the list
   */
  private static void copySelectors(List source, int numOfCopies)
  {
    // The size is captured before appending, so each round copies only the original entries: [A,
    // B] with 2 copies becomes [A, B, A', B', A'', B''].
    int origSize = source.size();
    for (int i = 0; i < numOfCopies; i++) {
      for (int j = 0; j < origSize; j++) {
        source.add(createShallowCopy((CompositeSelector) source.get(j)));
      }
    }
  }
}
