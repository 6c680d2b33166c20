-- Decides whether a fix is kept: filter(last, cur) with last nil for the first fix.
-- A fix is refused when it is not later than the last one, or when reaching it from the
-- last one would take more than 50 m/s (a drifted fix).

local function distance(lat1, lng1, lat2, lng2)
    local r = math.rad
    local a = math.sin(r(lat2 - lat1) / 2) ^ 2
            + math.cos(r(lat1)) * math.cos(r(lat2)) * math.sin(r(lng2 - lng1) / 2) ^ 2
    return 2 * 6371000 * math.asin(math.sqrt(a))
end

function filter(last, cur)
    if last == nil then
        return true
    end
    if cur.time <= last.time then
        return false
    end
    local metres = distance(last.latitude, last.longitude, cur.latitude, cur.longitude)
    return metres / ((cur.time - last.time) / 1000) <= 50
end
