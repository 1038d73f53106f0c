/*
 * Stores a component's children in one vector per RuleGroup of the owner's Rule, so children are
 * always kept in the order the rule sets. Children are addressed by a packed int position that
 * holds the group index in the high 16 bits and the index within the group in the low 16. A child
 * other than a comment or processing instruction is stored only in a group whose ID list contains
 * its component ID and which is not yet full. add scans all groups from the first, while push
 * moves a cursor forward as children arrive in document order. Each add, push, insert or removal
 * clears the flattened array cached by getContent, sets the child's parent link and calls
 * owner.resetCached.
 */
package com.prireren.schema.model.impl;

import com.prireren.schema.exception.ValidationException;

import java.util.Vector;

// This class controls Content model (insert, remove, validation and stores all childs with the right ordering)
public class Content {
    protected Rule rule;
    /**
     * Holds one vector per rule group, each null until the group gets its first child; the
     * counting methods treat null as an empty group.
     */
    protected Vector[] storages = null;
    protected RuleGroup[] groups = null;
    protected Component[] cachedContent = null;
    /**
     * Cursor used only by push; it only moves forward, so push never goes back to an earlier
     * group.
     */
    protected int currentGroup = 0;
    protected Component owner = null;

    public Content(Component inOwner, Rule inRule) {
        owner = inOwner;
        rule = inRule;
        // copy rules into local area for working speed
        groups = rule.getGroups();
        // Groups start with no vector, and a vector is created only when its group receives a
        // first child.
        storages = new Vector[groups.length];
        for (int i = 0; i < groups.length; i++) {
            storages[i] = null;
        }
        currentGroup = 0;
    }


    // position coding: 
    // high 16 bits hold the group index
    // low 16 bits are the element index within the group, starting with 0,
    // counting comments and PIs as well

    public Rule getRule() {
        return rule;
    }

    public Vector[] getStorages() {
        return storages;
    }

    public RuleGroup getRuleGroupFromPosition(int inPos) {
        // For example, position 0x00020003 selects groups[2], and the low half (3) is the index
        // within that group.
        return groups[(inPos & 0xFFFF0000) >> 16];
    }

    public int shiftPositionDirect(int inPos, int inBy) {
        // Adds inBy to the raw position without skipping comments or checking bounds, so a carry
        // or borrow from the low 16 bits changes the group index.
        return inPos + inBy;
    }

    // shift right or left by inBy components, skipping comments and PIs
    // returns -1 if Vector of components is empty
    public int shiftPosition(int inPos, int inBy) {
        // Stays within one group and clamps to its first and last slot. The slot it starts on is
        // counted too. With a group of [A, comment, B], starting at index 0 with inBy 1, A is
        // counted, the comment is stepped over and the result is index 2 (B). Starting at index 2
        // with inBy -1 ends on A in the same way.
        int curG = (inPos & 0xFFFF0000) >> 16;
        int pos = inPos & 0x0000FFFF;
        Vector currV = storages[curG];
        if (currV == null) {
            return -1;
        }
        int len = currV.size();
        if (inBy < 0) {
            for (; pos > 0; pos--) {
                switch (((Component) currV.elementAt(pos)).getComponentID()) {
                    case Constants.ID_COMMENT:
                    case Constants.ID_PI:
                        break;
                    default:
                        inBy++;
                }
                if (inBy > 0) {
                    break;
                }
            }
        } else {
            for (; pos < len - 1; pos++) {
                switch (((Component) currV.elementAt(pos)).getComponentID()) {
                    case Constants.ID_COMMENT:
                    case Constants.ID_PI:
                        break;
                    default:
                        inBy--;
                }
                if (inBy < 0) {
                    break;
                }
            }
        }
        return (curG << 16) + pos;
    }


    // returns -1 if Vector of components is empty
    public int getOffsetInGroupFromPosition(int inPos) {
        // Counts the components before the slot and ignores comments and processing instructions,
        // so [A, comment, B] at index 2 gives 1.
        int curG = (inPos & 0xFFFF0000) >> 16;
        int pos = inPos & 0x0000FFFF;
        if (storages[curG] == null) {
            return -1;
        }
        int res = 0;
        for (int i = 0; i < pos; i++) {
            switch (((Component) storages[curG].elementAt(i)).getComponentID()) {
                case Constants.ID_COMMENT:
                case Constants.ID_PI:
                    break;
                default:
                    res++;
            }
        }
        return res;
    }


    public Component getFromPosition(int inPos) {
        int curG = (inPos & 0xFFFF0000) >> 16;
        int pos = inPos & 0x0000FFFF;
        // No checks are made: a null group vector throws NullPointerException, and an index out of
        // range throws from Vector.elementAt.
        return (Component) storages[curG].elementAt(pos);
    }

    // returns 0 if vector is empty
    public int getComponensInGroup(int inPos) {
        int curG = (inPos & 0xFFFF0000) >> 16;
        return getComponensInGroup(storages[curG]);
    }

    /**
     * Counts only components that are not comments or processing instructions, so both a null
     * vector and a vector holding only comments give 0.
     */
    public static int getComponensInGroup(Vector inV) {
        int res = 0;
        if (inV == null) {
            return res;
        }
        for (int i = 0; i < inV.size(); i++) {
            switch (((Component) inV.elementAt(i)).getComponentID()) {
                case Constants.ID_COMMENT:
                case Constants.ID_PI:
                    break;
                default:
                    res++;
            }
        }
        return res;
    }


    /**
     * Inserts at the exact raw slot without the rule checks that add and push apply. The group's
     * vector must already exist, because a null vector here throws NullPointerException.
     */
    public void insertToPosition(Component inChild, int inPos) {
        // reset cached content
        cachedContent = null;
        // insert into the group's storage
        storages[(inPos & 0xFFFF0000) >> 16].insertElementAt(inChild, inPos & 0x0000FFFF);
        // set parent for component
        inChild.setParent(owner);
        // reset owner cache
        owner.resetCached();
    }

    // returns former position of component if it exists in storage
    //         -1 if none
    public int remove(Component inChild) {
        // The returned value is the position the child had before removal, so it may now point at
        // the next child or past the end.
        int pos = getPosition(inChild);
        if (pos < 0) {
            return -1;
        }
        removeFromPosition(pos);
        return pos;
    }

    // returns component removed 
    public Component removeFromPosition(int inPos) {
        // reset cached content
        cachedContent = null;
        int gGroup = (inPos & 0xFFFF0000) >> 16;
        int pos = (inPos & 0x0000FFFF);
        // The child is read before it is removed so that it can be detached and returned; the
        // vector stays allocated even when it becomes empty.
        Component currChild = (Component) storages[gGroup].elementAt(pos);
        storages[gGroup].removeElementAt(pos);
        // reset owner cache
        owner.resetCached();
        // make child to be orphane
        currChild.setParent(null);

        return currChild;
    }

    public int getPosition(Component inChild) {
        if (inChild == null) {
            return -1;
        }
        // Groups are scanned in order and the first match from Vector.indexOf, which compares with
        // equals, is returned.
        for (int i = 0; i < groups.length; i++) {
            if (storages[i] == null) {
                continue;
            }
            int pos = storages[i].indexOf(inChild);
            if (pos >= 0) {
                return (i << 16) + pos;
            }
        }
        return -1;
    }

    // returns new position of child
    public int add(Component inChild)
        throws ValidationException
    {
        // reset cached content
        cachedContent = null;

        // Comments and processing instructions always go to the last group, wherever they appear.
        switch (inChild.getComponentID()) {
            case Constants.ID_COMMENT:
            case Constants.ID_PI: {
                // comment or PI goes to the last group
                int group = groups.length - 1;
                if (storages[group] == null) {
                    storages[group] = new Vector();
                }
                storages[group].addElement(inChild);
                // set parent for component
                inChild.setParent(owner);
                // reset owner cache
                owner.resetCached();
                return (group << 16) + storages[group].size() - 1;
            }
            default: {
                // Groups are tried in order and the child goes into the first one that accepts it.
                // A group that refuses it must already be valid, or the call throws. For example,
                // an empty group of type APPEAR_ONE makes any child that belongs to a later group
                // fail.
                for (int i = 0; i < groups.length; i++) {
                    if (canAccept(groups[i], storages[i], inChild)) {
                        if (storages[i] == null) {
                            storages[i] = new Vector();
                        }
                        storages[i].addElement(inChild);
                        // set parent for component
                        inChild.setParent(owner);
                        // reset owner cache
                        owner.resetCached();
                        return (i << 16) + storages[i].size() - 1;
                    } else {
                        if (!isValidGroup(groups[i], storages[i])) {
                            Utils.throwInvalidComponentInContentModel(rule.getAnnotation(), owner, inChild);
                        }
                    }
                }
            }
        }

        // Reached when no group accepts the child, which includes a rule with no groups; -1 is
        // returned only if the Utils call returns.
        Utils.throwInvalidComponentInContentModel(rule.getAnnotation(), owner, inChild);
        return -1;
    }

    // appends a child in sequence, moving on to the next group when the current one can't accept it
    public void push(Component inParent, Component inChild)
        throws ValidationException
    {
        // reset cached content
        cachedContent = null;
        // Unlike add, comments and processing instructions stay in the current group, and the
        // parent link is set to inParent rather than owner.
        while (currentGroup < groups.length) {
            switch (inChild.getComponentID()) {
                case Constants.ID_COMMENT:
                case Constants.ID_PI:
                    // comment or PI 
                    if (storages[currentGroup] == null) {
                        storages[currentGroup] = new Vector();
                    }
                    storages[currentGroup].addElement(inChild);
                    // set parent for component
                    inChild.setParent(inParent);
                    // reset owner cache
                    owner.resetCached();
                    return;
                default: {

                    // A refused child ends the current group: the group must be valid as filled so
                    // far, and then the same child is tried on the next group.
                    if (canAccept(groups[currentGroup], storages[currentGroup], inChild)) {
                        if (storages[currentGroup] == null) {
                            storages[currentGroup] = new Vector();
                        }
                        storages[currentGroup].addElement(inChild);
                        // set parent for component
                        inChild.setParent(inParent);
                        // reset owner cache
                        owner.resetCached();
                        return;
                    } else {
                        if (!isValidGroup(groups[currentGroup], storages[currentGroup])) {
                            Utils.throwInvalidComponentInContentModel(rule.getAnnotation(), inParent, inChild);
                        }
                        currentGroup++;
                    }
                }
            }
        }

        // Every group from the cursor onward refused the child.
        Utils.throwInvalidComponentInContentModel(rule.getAnnotation(), inParent, inChild);
    }

    protected boolean canAccept(RuleGroup inGroup, Vector inV, Component inChild) {
        // Fullness is checked before the group's ID list is tested for membership.
        if (isFullGroup(inGroup, inV)) {
            return false;
        }
        switch (inChild.getComponentID()) {
            case Constants.ID_COMMENT:
            case Constants.ID_PI:
                return true;
            default: {
                int cID = inChild.getComponentID();
                int[] ids = inGroup.getIDs();
                for (int i = 0; i < ids.length; i++) {
                    if (ids[i] == cID) {
                        return true;
                    }
                }
                return false;
            }
        }
    }

    /**
     * Every component must belong to the group's IDs, and the count must fit the appear type. A
     * count of 0 needs NONE_OR_ONE or ANY, a count of 1 fits any type, and 2 or more needs
     * ONE_OR_MORE or ANY. So an APPEAR_ONE group fails both when empty and when it holds two
     * components.
     */
    public static boolean isValidGroup(RuleGroup inGroup, Vector inV) {
        int compens = 0;
        int ids[] = null;
        if (inV != null) {
            compens = getComponensInGroup(inV);
            ids = inGroup.getIDs();
            for (int i = 0; i < inV.size(); i++) {
                boolean isValid = false;
                int cID = ((Component) inV.elementAt(i)).getComponentID();
                switch (cID) {
                    case Constants.ID_COMMENT:
                    case Constants.ID_PI:
                        break;
                    default: {
                        for (int j = 0; j < ids.length; j++) {
                            if (ids[j] == cID) {
                                isValid = true;
                                break;
                            }
                        }
                        if (!isValid) {
                            return false;
                        }
                    }
                }
            }
        }
        if (compens == 0) {
            if (!(inGroup.getAppearType() == Constants.APPEAR_NONE_OR_ONE ||
                inGroup.getAppearType() == Constants.APPEAR_ANY)) {
                return false;
            }
        } else {
            if (compens == 1) {
                // A single component satisfies every appear type, including APPEAR_ONE.
                return true;
            }
            if (!(inGroup.getAppearType() == Constants.APPEAR_ONE_OR_MORE ||
                inGroup.getAppearType() == Constants.APPEAR_ANY)) {
                return false;
            }
        }
        return true;
    }

    public static boolean isFullGroup(RuleGroup inGroup, Vector inV) {
        // A group is full once it holds one component, unless its type is ANY or ONE_OR_MORE; so
        // NONE_OR_ONE and ONE groups take at most one component.
        boolean fullGroup = (getComponensInGroup(inV) != 0);
        if (fullGroup && (inGroup.getAppearType() == Constants.APPEAR_ANY ||
            inGroup.getAppearType() == Constants.APPEAR_ONE_OR_MORE)) {
            fullGroup = false;
        }
        return fullGroup;
    }


    // components
    public synchronized Component[] getContent() {
        // Flattens the groups in rule order, comments and processing instructions included, and
        // keeps the result until the next change. Callers receive the cached array itself, so
        // writing into it alters what later calls return.
        if (cachedContent == null) {
            Vector scratch = new Vector();

            for (int i = 0; i < storages.length; i++) {
                Vector currV = storages[i];
                if (currV != null) {
                    int len = currV.size();
                    for (int j = 0; j < len; j++) {
                        Component comp = (Component) currV.elementAt(j);
                        scratch.addElement(comp);
                    }
                }
            }

            cachedContent = new Component[scratch.size()];
            scratch.toArray(cachedContent);
        }
        return cachedContent;
    }

    public synchronized Component[] getContent(int inComponentID) {
        return getContent(new int[]{inComponentID});
    }

    public synchronized Component[] getContent(int[] inIDs) {
        // Filters the cached flat list and keeps its order, building a new array on every call.
        Component[] content = getContent();
        Vector selected = new Vector();
        for (int i = 0; i < content.length; i++) {
            boolean isGood = false;
            for (int j = 0; j < inIDs.length; j++) {
                if (content[i].getComponentID() == inIDs[j]) {
                    isGood = true;
                    break;
                }
            }
            if (isGood) {
                selected.addElement(content[i]);
            }
        }
        Component[] res = new Component[selected.size()];
        selected.toArray(res);
        return res;
    }
}
