package com.huawei.ability.storage;

/**
 * 数据易于搜索,便于扩容的底层实现
 *
 */
public final class Array {
    /**
     * 初始化时的默认增量
     */
    private final static int INIT_INCREMENT = 10;

    /**
     * 初始化时的开数组的大小
     */
    private final static int INIT_SIZE = 10;

    /**
     * 创建一个数据类型为Object[]的引用
     */
    private Object[] arrayList = null;

    /**
     * 当前数据的个数
     */
    private int elementCount = 0;

    /**
     * 当前数组的容量
     */
    private int capacity = INIT_SIZE;

    /**
     * Constructor of <code>Array</code>.
     *
     */
    public Array() {
        /* 将初始化值赋给arrayList对象 */
        arrayList = new Object[capacity];
    }

    /**
     * Constructor of <code>Array</code>.
     *
     * @param n
     *            容量大小
     */
    public Array(int n) {
        /* 初始化容量的大小,负数时使用默认值 */
        capacity = (n >= 0) ? n : INIT_SIZE;
        /* 初始化数组的大小 */
        arrayList = new Object[capacity];
    }

    /**
     * Constructor of <code>Array</code>.
     *
     * @param array
     *            被拷贝对象
     */
    public Array(Array array) {
        if (null != array) {
            /* 初始化对象elementCount */
            elementCount = array.elementCount;
            /* 初始化对象参数capacity */
            capacity = array.capacity;
            /* 初始化对象数组的大小 */
            arrayList = new Object[capacity];
            /* 将array对象的数据拷贝到本对象中 */
            System.arraycopy(array.arrayList, 0, arrayList, 0, capacity);
        }
    }

    /**
     * 二分法查找数组中的元素
     *
     * @param array
     *            源数据的数组
     * @param x
     *            参数对象
     * @return 元素在数组中的索引值
     */
    public static int binarySearch(Object[] array, Object x) {
        // The array must be sorted by toString() order and have no null slots, since the whole
        // length is searched.
        int low = 0, mid, key;
        int high = array.length - 1;

        while (low <= high) {
            mid = (low + high) >>> 1;
            key = array[mid].toString().compareTo(x.toString());
            if (key < 0) {
                low = mid + 1;
            } else if (key > 0) {
                high = mid - 1;
            } else {
                return mid;
            }
        }
        /* 未找到时返回 -(插入点) - 1 */
        return ~low;
    }

    /**
     * 添加数据时容量不够时的拷贝操作
     */
    private void realloc() {
        // Growth is linear: capacity 10 becomes 20, then 30. A capacity of 0 from Array(0) grows
        // to 10 on the first add.
        capacity += INIT_INCREMENT;
        Object[] tempArray = new Object[capacity];
        // Only the first elementCount slots hold data, so only those are copied.
        System.arraycopy(arrayList, 0, tempArray, 0, elementCount);
        arrayList = tempArray;
    }

    /**
     * 向数组中添加一个新的元素
     *
     * @param element
     *            被添加的对象
     */
    public void addElement(Object element) {
        /* 当存在的数据个数大于数组容量减1时,调用realloc扩容数组 */
        if (elementCount > (capacity - 1)) {
            realloc();
        }
        /* 数据添加 */
        arrayList[elementCount++] = element;
    }

    /**
     * 到索引位置的对象
     *
     * @param i
     *            索引
     * @return Object
     */
    public Object elementAt(int i) {
        /* 取得索引位置的对象 */
        if (i >= 0 && i < elementCount) {
            return arrayList[i];
        }
        return null;
    }

    /**
     * 在调用的Array对象中，搜索指定的Object, 是否存在，并返回它的索引值
     *
     * @param elem
     *            元素对象
     * @return 返回索引
     */
    public int indexOf(Object elem) {
        int iIndex = -1;
        /* 循环搜索,确认是否存在 */
        for (int i = 0; i < elementCount; i++) {
            if (arrayList[i].equals(elem)) {
                iIndex = i;
                break;
            }
        }
        return iIndex;
    }

    /**
     * 在指定的索引位置插入一个新的元素
     *
     * @param element
     *            元素对象
     * @param i
     *            新元素的索引值
     */
    public void insert(Object element, int i) {
        /* 当存在的数据大于数组容量减1时,调用realloc扩容数组 */
        if (elementCount > (capacity - 1)) {
            realloc();
        }
        /* 定位i的插入 */
        if (0 <= i && i <= elementCount) {
            // Elements from i onward shift up by one. This happens after the capacity check, which
            // guarantees a free slot at elementCount.
            System.arraycopy(arrayList, i, arrayList, i + 1,
                    elementCount - i);
            arrayList[i] = element;
            elementCount++;
        }
    }

    /**
     * 判断是否是空对象
     *
     * @return 是空返回true.不是空返回false
     */
    public boolean isEmpty() {
        /* 如果存储的数据个数为0,说明对象为空 */
        return (elementCount == 0) ? true : false;
    }

    /**
     * 取出最后一个对象
     *
     * @return Object最后一个对象
     */
    public Object lastElement() {
        /* 数组大于0,取出最后一个对象数据 */
        return (elementCount > 0) ? arrayList[elementCount - 1] : null;
    }

    /**
     * 删除数组全部对象
     */
    public void removeAllElements() {
        /* 删除数组全部对象 */
        for (int i = 0; i < elementCount; i++) {
            arrayList[i] = null;
        }
        /* 对象存储的个数参数值为0 */
        elementCount = 0;
    }

    /**
     * 删除指定的元素
     *
     * @param obj
     *            被删除的对象
     * @return true:删除成功;false:删除失败
     */
    public boolean removeElement(Object obj) {
        // Removes only the element found by indexOf, which is the first equal one.
        int iIndex = indexOf(obj);
        boolean isSuccess = false;
        if (iIndex >= 0) {
            removeElementAt(iIndex);
            isSuccess = true;
        }
        return isSuccess;
    }

    /**
     * 删除指定的元素
     *
     * @param indexValue
     *            指定索引位置
     */
    public void removeElementAt(int indexValue) {
        /* 定位indexValue的删除 */
        if (indexValue >= 0 && indexValue < elementCount) {
            /* 将indexValue之后的数据拷贝至indexValue之前 */
            System.arraycopy(arrayList, indexValue + 1, arrayList,
                    indexValue, elementCount - indexValue - 1);
            /* 存储的数据个数减1 */
            elementCount--;
        }
    }

    /**
     * 将指定位置的对象换为另一个对象
     *
     * @param replaceObj
     *            替换成为的对象
     * @param indexValue
     *            索引值
     */
    public void setElementAt(Object replaceObj, int indexValue) {
        /* 只支持当前已存在对象索引值的替换修改 */
        if (indexValue >= 0 && indexValue < elementCount) {
            arrayList[indexValue] = replaceObj;
        }
    }

    /**
     * get the size of arrayList
     *
     * @return size of arrayList
     */
    public synchronized int size() {
        return elementCount;
    }

}
