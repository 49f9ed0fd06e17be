package com.car.app.data;

import com.talvano.app.data.BMRequestBaseData;

/**
 * 联车接口应答的基类：与保盟的 BMRequestBaseData 相同，公开的 Ret（数字）和 Msg。
 */
public class BaseCarResData extends BMRequestBaseData {
}
