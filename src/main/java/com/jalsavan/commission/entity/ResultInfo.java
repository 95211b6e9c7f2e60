package com.jalsavan.commission.entity;

/**
 * 接口返回结果 {code, msg, obj}
 */
public class ResultInfo {

    private String code; //返回码: 0成功
    private String msg; //错误信息
    private String data; //obj 的内容: 对象或数组为 JSON 文本, 其它为原值

    public boolean isOK() {
        return "0".equals(code);
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getErrorMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
