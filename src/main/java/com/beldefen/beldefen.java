package com.beldefen;

import android.content.Context;

import com.cydalin.CydaLin;

import java.util.ArrayList;

/**
 * 电子秤库接口
 */
public class beldefen {

    private CydaLin printer = null;

    /**
     * 构造函数，初始化打印兼容库
     */
    public beldefen() {
        printer = new CydaLin();
    }

/*****************************电子秤标签系列********************************/


    public static String SDK_Version() {
        return "";
    }


    /**
     * 回传数据速率设置
     *
     * @param i 设置数据（未使用）
     *          第12字节为校验和（前12字节相加）
     * @return 返回Prn_SendData的结果
     */
    public int EB_SetBackDataRate(int i) {
        byte[] data = {};
        for (int k = 0; k < 12; k++) {
            data[12] += data[k];
        }
        return printer.Prn_SendData(data);
    }


    /**
     * 设置波特率
     *
     * @param Baudrate 波特率
     * @return 返回Prn_PrintString的结果
     */
    public int EB_SetBaudrate(int Baudrate) {
        String str = String.format("", Baudrate);
        return printer.Prn_PrintString(str);
    }

    /**
     * 上传商品信息
     *
     * @param flag          标示：0小标，1大标（单位公斤）
     * @param CommodityName 商品名称集合
     * @param price         价格集合
     * @return 成功返回0，否则返回失败的发送结果
     */
    public int EB_UploadCommodity(int flag, ArrayList CommodityName, ArrayList price) {
        int ret = -1;
        String str = "";
        int num = CommodityName.size();

        ret = printer.Prn_PrintString(str);
        if (ret != 0) {
            return ret;
        }

        for (int i = 0; i < num; i++) {
            if (flag == 0) {
                str = String.format("", (i + 1), CommodityName.get(i));
            } else {
                str = String.format("", (i + 1), CommodityName.get(i), price.get(i));
            }
            ret = printer.Prn_PrintString(str);
            if (ret != 0) {
                break;
            }
        }
        if (ret == 0) {
            ret = printer.Prn_PrintString("");
        }
        return ret;
    }

    /**
     * 置零开关
     *
     * @param flag 0 关闭，1启动
     * @return 返回Prn_SendData的结果
     */
    public int EB_SetZero(int flag) {
        if (flag == 0) {
            byte cmd[] = {'Z'};
            return printer.Prn_SendData(cmd);
        } else {
            byte cmd[] = {};
            return printer.Prn_SendData(cmd);
        }
    }
    /**
     * 设置公母秤
     *
     * @param flag 0母秤，1公秤
     * @return 返回Prn_SendData的结果
     */
    public int EB_SetNetWeight(int flag) {
        if (flag == 0) {
            byte cmd[] = {'T'};
            return printer.Prn_SendData(cmd);
        } else {
            byte cmd[] = {};
            return printer.Prn_SendData(cmd);
        }
    }

    /**
     * 设置零点
     *
     * @param Num 数值
     * @return 返回Prn_PrintString的结果
     */
    public int EB_SetCorp(String Num) {
        String str = String.format("", Num);
        return printer.Prn_PrintString(str);
    }

    /**
     * 连接电子秤
     *
     * @param param 连接参数
     * @param ctx   上下文
     * @return 返回Prn_Connect的结果
     */
    public int EB_Connect(String param, Context ctx) {
        return printer.Prn_Connect(param, ctx);
    }

    /**
     * 断开电子秤
     *
     * @return 返回Prn_Disconnect的结果
     */
    public int EB_Disconnect() {
        return printer.Prn_Disconnect();
    }

    /**
     * 向电子秤发送字节数据
     *
     * @param bytes 数据缓存区
     * @param len   数据长度
     * @return 返回Prn_SendData的结果
     */
    public int EB_SendData(byte[] bytes, int len) {
        return printer.Prn_SendData(bytes, len);
    }

    /**
     * 从电子秤读取字节数据
     *
     * @param buffer   数据缓冲区
     * @param maxBytes 缓冲区最大字节
     * @param timeOut  超时
     * @return 返回Prn_ReadData的结果
     */
    public int EB_ReadData(byte[] buffer, int maxBytes, int timeOut) {
        return printer.Prn_ReadData(buffer, maxBytes, timeOut);
    }

    /**
     * 发送字符串
     *
     * @param strSending 被发送的字符串
     * @return 返回Prn_PrintString的结果
     */

    public int EB_SendString(String strSending) {
        return printer.Prn_PrintString(strSending);
    }


}
