/*
 * Maps printer status codes to Chinese descriptions: 0 is success, the negative codes are generic
 * outcomes and 1 to 8 are hardware conditions. find returns the first constant whose code matches
 * and falls back to CODE_FAILED for unknown codes; for example, find(99) yields CODE_FAILED.
 */
package com.vellara.print;

/**
 * 用于描述打印机的状态
 */
public enum PrinterStatusEnum {

    CODE_SUCCESS(0, "操作成功"),
    CODE_UNKOWN(-2, "未知状态"),
    CODE_FAILED(-1, "操作失败"),


    CODE_NOT_CONNECTED(1, "打印机未连接或未上电"),
    CODE_NOT_MATCHED(2, "打印机和调用库不匹配"),


    CODE_PRINT_HEAD_OPENED(3, "打印头打开"),
    CODE_KNIFE_ERROR(4, "切刀未复位"),
    CODE_PRINT_HEAD_HOT(5, "打印头过热"),
    CODE_BLACK_ERROR(6, "黑标错误"),
    CODE_NO_PAPER(7, "纸尽"),
    CODE_FEW_PAPER(8, "纸将尽");


    int status;
    String desc;

    public int getStatus() {
        return status;
    }

    public String getDesc() {
        return desc;
    }

    PrinterStatusEnum(int status, String desc) {
        this.status = status;
        this.desc = desc;
    }

    public static PrinterStatusEnum find(int status) {
        for (PrinterStatusEnum ele : values()) {
            if (ele.status == status) {
                return ele;
            }
        }

        return CODE_FAILED;
    }
}
